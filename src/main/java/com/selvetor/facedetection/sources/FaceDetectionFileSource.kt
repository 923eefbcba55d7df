/*
 * Source implementation taking a File constructor argument that it does not keep.
 */
package com.selvetor.facedetection.sources

import java.io.File

class FaceDetectionFileSource(file: File): FaceDetectionSource {
}
