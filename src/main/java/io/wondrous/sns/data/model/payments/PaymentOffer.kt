/*
 * Describes a payment offer: optional placements and tooltips, each null when absent, plus show
 * delay, cooldown and minimum expiry-left times in milliseconds, the last defaulting to zero.
 */
package io.wondrous.sns.data.model.payments

import java.util.concurrent.TimeUnit

data class PaymentOffer(
    val rechargeMenu: PaymentOfferRechargeMenu? = null,
    val singleItemRechargeMenu: PaymentOfferPlacement? = null,
    val modal: PaymentOfferPlacement? = null,
    val inStreamTooltip: TooltipInfo? = null,
    val giftMenuTooltip: TooltipInfo? = null,
    val showingDelayTimeMs: Long = defaultShowingDelayMs,
    val showingCooldownTimeMs: Long = defaultShowingCooldownMs,
    val minimumExpiryTimeLeftMs: Long = 0
) {
    companion object {
        /**
         * Built with TimeUnit, these defaults come to 30,000 ms of delay and 86,400,000 ms (24
         * hours) of cooldown.
         */
        val defaultShowingDelayMs = TimeUnit.SECONDS.toMillis(30)
        val defaultShowingCooldownMs = TimeUnit.HOURS.toMillis(24)
    }
}
