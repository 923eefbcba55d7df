/*
 * Models store product details as a sealed hierarchy of three variants: one-time purchases with a
 * single price, subscriptions that carry a list of offer details, and a flat SkuDetails form that
 * adds original, introductory and trial pricing. Each variant exposes id, so callers can key any
 * variant by it and branch over all three with an exhaustive when.
 */
package sns.payments.google.billing

sealed class SnsProductDetails {
    abstract val id: String

    data class OneTimePurchase(
            override val id: String,
            val title: String,
            val description: String,
            val priceFormatted: String,
            val priceInMicros: Long,
            val priceCurrencyCode: String
    ) : SnsProductDetails() {
        /**
         * type is declared in the body rather than the constructor, so equals, hashCode, toString
         * and copy ignore it.
         */
        val type = SnsSkuType.INAPP
    }

    data class Subscription(
            override val id: String,
            val title: String,
            val description: String,
            val offerDetails: List<SnsSubscriptionOfferDetails>
    ) : SnsProductDetails() {
        val type = SnsSkuType.INAPP
    }

    /**
     * Here type is a constructor parameter, so unlike the other variants it takes part in equality
     * and copy.
     */
    data class SkuDetails(
            val type: SnsSkuType,
            override val id: String,
            val title: String,
            val description: String,
        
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
    ) : SnsProductDetails() {
        companion object
    }
}
