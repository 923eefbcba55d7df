/*
 * Wraps one Bitmap in a data class, giving it value-based equality.
 */
package com.selvetor.facedetection

import android.graphics.Bitmap

data class FaceDetectionImage(
    val bitmap: Bitmap) {}
