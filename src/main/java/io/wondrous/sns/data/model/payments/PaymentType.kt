package io.wondrous.sns.data.model.payments

/**
 * The ways a user can pay for a recharge (see toTypeKey for the api keys).
 */
enum class PaymentType {
    CREDIT_CARD,
    IAP,
    GOOGLE,
    PAYPAL
}
