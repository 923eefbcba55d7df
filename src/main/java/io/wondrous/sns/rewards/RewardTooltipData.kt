package io.wondrous.sns.rewards

/**
 * The chat's rewarded video offer: whether it is [enabled], its [cooldown] in milliseconds and
 * the [timestamp] (clock milliseconds) when the placement config was read.
 */
data class RewardTooltipData(
        val enabled: Boolean,
        val cooldown: Long,
        val timestamp: Long
)
