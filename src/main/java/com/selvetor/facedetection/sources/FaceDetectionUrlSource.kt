/*
 * Source keeping its ImageLoader as a public property, but not the URL string.
 */
package com.selvetor.facedetection.sources

import io.wondrous.sns.ImageLoader

class FaceDetectionUrlSource(val imageLoader: ImageLoader, url: String): FaceDetectionSource {
}
