/*
 * Declares an annotation that is kept only in source code.
 */
package io.wondrous.sns.profile.modular.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class ModuleSource {

    companion object
}
