/*
 * Documented marker annotation, kept at runtime for reflection, with no parameters and an empty
 * companion.
 */
package io.wondrous.sns.data.model.videofeatures

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoFeature {

    companion object
}
