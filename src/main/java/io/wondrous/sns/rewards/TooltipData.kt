/*
 * Tooltip visibility flag with its hard and soft dismiss delays in milliseconds.
 */
package io.wondrous.sns.rewards

data class TooltipData(
        val shouldShow: Boolean,
        val hardDismissMilliseconds: Long,
        val softDismissMilliseconds: Long
)
