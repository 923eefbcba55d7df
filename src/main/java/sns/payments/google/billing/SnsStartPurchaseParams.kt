/*
 * Inputs for launching a purchase of one sku; selectedOfferIndex defaults to null.
 */
package sns.payments.google.billing

data class SnsStartPurchaseParams(
    val skuType: SnsSkuType,
    val sku: String,
    val obfuscatedAccountId: String,
    val selectedOfferIndex: Int? = null,
)
