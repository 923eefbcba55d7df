/*
 * Immutable join tooltip settings: an on/off flag and an interval in minutes.
 */
package io.wondrous.sns.data.config

data class JoinTooltipConfig(
    val enabled: Boolean,
    val intervalInMin: Int
)
