/*
 * Carries shoutout settings: a switch, message length bounds, display and delay seconds, and
 * nested tooltip settings.
 */
package io.wondrous.sns.data.config

data class ShoutoutsConfig(
    val isEnabled: Boolean,
    val minCharacterCount: Int,
    val maxCharacterCount: Int,
    val displayTimeInSeconds: Int,
    val delayTimeInSeconds: Int,
    val tooltipConfig: ShoutoutsTooltipConfig,
)
