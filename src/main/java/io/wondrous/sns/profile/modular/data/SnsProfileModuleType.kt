/*
 * Declares a source-only annotation that is marked for inclusion in generated API documentation.
 */
package io.wondrous.sns.profile.modular.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class SnsProfileModuleType {
    companion object
}
