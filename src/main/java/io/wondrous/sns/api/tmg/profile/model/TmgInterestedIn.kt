/*
 * Internal source-retained marker annotation, invisible at runtime, that may be placed on
 * properties, fields, locals, parameters, type parameters, types, type aliases and functions;
 * being internal, only this module can apply it.
 */
package io.wondrous.sns.api.tmg.profile.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.PROPERTY,
    AnnotationTarget.FIELD,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE_PARAMETER,
    AnnotationTarget.TYPE,
    AnnotationTarget.TYPEALIAS,
    AnnotationTarget.FUNCTION
)
internal annotation class TmgInterestedIn {
    companion object
}
