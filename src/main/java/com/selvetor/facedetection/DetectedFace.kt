/*
 * Holds one detected face as a Parcelable data class: a bounding box, landmark points keyed by
 * name, and nullable probabilities for smiling and for each eye being open.
 */
package com.selvetor.facedetection

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DetectedFace (
    val boundingBox: RectF,
    val landmarks: Map<String, PointF>,
    val smilingProbability: Float?,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?
) : Parcelable {
    init {
        PointF(boundingBox.left, boundingBox.top)
        PointF(boundingBox.right, boundingBox.bottom)
    }
}
