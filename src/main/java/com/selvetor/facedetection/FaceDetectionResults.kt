/*
 * Pairs a list of detected faces with a nullable Throwable error.
 */
package com.selvetor.facedetection

data class FaceDetectionResults(val faces: List<DetectedFace>, val error: Throwable?) {}
