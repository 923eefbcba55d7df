/*
 * Pairs a required face-count IntRange with a required prominence Float value.
 */
package com.selvetor.facedetection

data class FaceDetectionParameters(val requiredFaceCount: IntRange, val requiredProminence: Float) {}
