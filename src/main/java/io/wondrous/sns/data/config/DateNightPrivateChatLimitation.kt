package io.wondrous.sns.data.config

/**
 * With a renewal of 30 and a max of 7, the expiry date shows from day 23.
 */
data class DateNightPrivateChatLimitation(
    val enabled: Boolean,
    val renewalPeriodInDays: Int,
    val maxDaysToShowExpDate: Int // i.e. 7 = show exp. date for 7 days before expiration date
)
