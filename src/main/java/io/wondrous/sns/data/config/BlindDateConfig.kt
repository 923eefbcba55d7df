/*
 * Holds the blind date game switches and the blur radius and timing settings.
 */
package io.wondrous.sns.data.config

data class BlindDateConfig(
    val enabled: Boolean,
    val restartGameEnabled: Boolean,
    val notBlurredSecondsInRound: Int,
    val blurRadius: Int,
    val blurFadeOutDuration: Int
)
