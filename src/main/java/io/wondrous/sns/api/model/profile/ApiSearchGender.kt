/*
 * Declares ApiSearchGender, a documented marker annotation kept only in source, allowed on
 * properties, fields, variables, parameters, types, type aliases and functions; it has only an
 * empty companion object.
 */
package io.wondrous.sns.api.model.profile

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(
        AnnotationTarget.PROPERTY, AnnotationTarget.FIELD,
        AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.TYPE,
        AnnotationTarget.TYPEALIAS, AnnotationTarget.FUNCTION
)
annotation class ApiSearchGender {
    companion object
}
