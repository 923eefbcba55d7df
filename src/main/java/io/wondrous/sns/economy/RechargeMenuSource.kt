package io.wondrous.sns.economy

/**
 * Where the recharge (buy credits) menu was opened from; reported with each purchase.
 */
enum class RechargeMenuSource {
    UNKNOWN,
    PAYMENT_OFFER_SIRM,
    PAYMENT_OFFER_MODAL
}
