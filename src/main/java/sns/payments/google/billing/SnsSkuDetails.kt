/*
 * Flat product description holding type, text, icon URL, current and original prices, and
 * subscription trial and intro terms; SnsProductDetails.SkuDetails repeats these fields without
 * iconUrl and with sku renamed id.
 */
package sns.payments.google.billing

@Deprecated("Use SnsProductDetails.SkuDetails instead")
data class SnsSkuDetails(
        val type: SnsSkuType,
        val sku: String,
        val title: String,
        val description: String,
        val iconUrl: String,

        val priceFormatted: String,
        val priceInMicros: Long,
        val priceCurrencyCode: String,

        val priceOriginalFormatted: String,
        val priceOriginalInMicros: Long,

        val subscriptionPeriod: String,

        val subscriptionFreeTrialPeriod: String,

        val subscriptionIntroPrice: String,
        val subscriptionIntroPriceInMicros: Long,
        val subscriptionIntroPriceCycles: Int
)
