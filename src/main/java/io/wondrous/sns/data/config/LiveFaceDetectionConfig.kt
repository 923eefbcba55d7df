/*
 * Immutable face detection thresholds for live streams: sampling rate, face percentage and frame
 * counts.
 */
package io.wondrous.sns.data.config

data class LiveFaceDetectionConfig(
    val enabled: Boolean,
    val minimumFacePercentageInFrame: Int,
    val sampleRate: Int,
    val consecutiveSampledFramesWithoutFace: Int,
    val minFramesWithFaceToResume: Int
)
