/*
 * Callback contract through which face detection results arrive as one event.
 */
package com.faceunity

interface FaceDetectionListener {

    fun onFaceDetection(event: FuFaceDetectionEvent)
}
