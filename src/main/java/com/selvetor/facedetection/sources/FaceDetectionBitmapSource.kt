/*
 * Source implementation taking a Bitmap constructor argument that it does not keep.
 */
package com.selvetor.facedetection.sources

import android.graphics.Bitmap

class FaceDetectionBitmapSource(image: Bitmap) : FaceDetectionSource {
}
