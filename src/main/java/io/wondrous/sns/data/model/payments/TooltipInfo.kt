/*
 * Holds tooltip text with its show delay, cooldown and auto-dismiss times in milliseconds.
 */
package io.wondrous.sns.data.model.payments

data class TooltipInfo(
    val message: String,
    val showDelayMs: Long,
    val cooldownMs: Long,
    val autoDismissMs: Long
)
