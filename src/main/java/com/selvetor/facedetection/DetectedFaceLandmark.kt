/*
 * Declares a source-retained annotation, dropped at compile time, with an empty companion object.
 */
package com.selvetor.facedetection

import kotlin.annotation.AnnotationRetention

@Retention(
    AnnotationRetention.SOURCE
)
annotation class DetectedFaceLandmark {
    companion object
}
