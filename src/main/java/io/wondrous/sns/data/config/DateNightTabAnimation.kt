package io.wondrous.sns.data.config

/**
 * This type is shared by both liveTabAnimation and dateTabAnimation.
 */
data class DateNightTabAnimation(
    val enabled: Boolean,
    val repeatCount: Int,
    // seconds before the animation shows
    val showDelay: Int = 0
)
