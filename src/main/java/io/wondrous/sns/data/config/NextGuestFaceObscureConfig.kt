/*
 * Face-obscure tuning for next guest; defaults disable it and zero every threshold, count and blur
 * radius.
 */
package io.wondrous.sns.data.config

data class NextGuestFaceObscureConfig(
        val enabled: Boolean = false,
        val enabledForJuniorViewerLevel: Boolean = false,
        val initialFramesCountThreshold: Int = 0,
        val numberOfAllowedFramesWithoutFace: Int = 0,
        val minimumFacePercentageInFrame: Float = 0f,
        val blurRadius: Int = 0
)
