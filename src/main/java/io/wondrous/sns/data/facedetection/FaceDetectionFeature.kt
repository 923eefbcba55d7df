/*
 * Annotation without parameters, kept in source only and absent at runtime.
 */
package io.wondrous.sns.data.facedetection

@Retention(AnnotationRetention.SOURCE)
annotation class FaceDetectionFeature {
    companion object
}
