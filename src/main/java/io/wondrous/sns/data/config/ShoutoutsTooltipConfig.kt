/*
 * Carries one flag that switches the shoutout tooltip on or off.
 */
package io.wondrous.sns.data.config

data class ShoutoutsTooltipConfig(
    val isEnabled: Boolean,
)
