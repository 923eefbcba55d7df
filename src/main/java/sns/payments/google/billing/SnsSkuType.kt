package sns.payments.google.billing

/**
 * Product kinds of the store: one-time in-app products and subscriptions.
 */
enum class SnsSkuType {
    INAPP,
    SUBS
}
