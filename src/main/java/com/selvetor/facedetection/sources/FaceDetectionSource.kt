/*
 * Interface with no members, implemented by the bitmap, file and URL sources.
 */
package com.selvetor.facedetection.sources

interface FaceDetectionSource {
}
