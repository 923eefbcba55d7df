/*
 * Holds one store purchase with its state, token, signature, account data and raw JSON, and
 * exposes the first of its skus.
 */
package sns.payments.google.billing

data class SnsPurchase(
    val orderId: String,
    val packageName: String,
    val skus: List<String>,
    val purchaseState: State,
    val purchaseToken: String,
    val purchaseTimeMs: Long,
    val signature: String,
    val obfuscatedAccountId: String?,
    val developerPayload: String?,
    val quantity: Int,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val originalJson: String
) {

    enum class State {
        UNSPECIFIED_STATE,
        PURCHASED,
        PENDING
    }

    /**
     * Runs before firstSku because initializers run in declaration order, so an empty list fails
     * with IllegalArgumentException, not NoSuchElementException.
     */
    init {
        require(skus.isNotEmpty()) { "skus must not be empty" }
    }

    val firstSku = skus.first()
}
