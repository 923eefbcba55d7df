/*
 * Holds one subscription offer (its tags, token and pricing phases) as an immutable value with
 * structural equality, so two instances built from equal lists and an equal token compare equal
 * and hash alike.
 */
package sns.payments.google.billing

public class SnsSubscriptionOfferDetails(
        public val offerTags: @JvmSuppressWildcards List<String>,
        public val offerToken: String,
        public val pricingPhases: @JvmSuppressWildcards List<SnsPricingPhase>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnsSubscriptionOfferDetails) return false

        if (offerTags != other.offerTags) return false
        if (offerToken != other.offerToken) return false
        if (pricingPhases != other.pricingPhases) return false

        return true
    }

    /**
     * Combines the three field hashes with the multiplier 31 in the same field order that equals
     * compares, keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = offerTags.hashCode()
        result = 31 * result + offerToken.hashCode()
        result = 31 * result + pricingPhases.hashCode()
        return result
    }

    override fun toString(): String = "SnsSubscriptionOfferDetails(offerTags=$offerTags, offerToken=$offerToken, pricingPhases=$pricingPhases)"
}
