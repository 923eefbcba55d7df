package io.wondrous.sns.data.model.payments

/**
 * Which screen a payment type opens: the store's own flow, a native form or a web page.
 */
enum class PaymentTypeScreenImplType {
    IAP,
    GOOGLE,
    CREDIT_CARD_NATIVE,
    CREDIT_CARD_WEB,
    PAYPAL_NATIVE,
    PAYPAL_WEB
}
