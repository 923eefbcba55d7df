/*
 * Converts between this library's types and Play Billing types: the SKU type enum to a billing
 * type string, BillingResultException to SnsBillingException by response code, and Purchase to
 * SnsPurchase.
 */
package sns.payments.google.billing4.internal.converter

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

import sns.payments.google.billing.SnsBillingException
import sns.payments.google.billing.SnsPurchase
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.billing.SnsStartPurchaseParams
import sns.payments.google.billing4.internal.rx.BillingResultException

/**
 * The when lists every enum value without an else branch, so adding an SnsSkuType value fails
 * compilation here until it is mapped.
 */
internal fun SnsSkuType.toBillingTypeString(): String = when (this) {
    SnsSkuType.INAPP -> BillingClient.SkuType.INAPP
    SnsSkuType.SUBS -> BillingClient.SkuType.SUBS
}

internal fun BillingResultException.toBillingException(params: SnsStartPurchaseParams?): SnsBillingException {
    val message = billingResult.debugMessage
    // Only four response codes get dedicated subclasses. Any other code becomes Unknown with the
    // code appended, so debug message "Timeout" with code -3 yields "Timeout, errorCode=-3".
    return when (billingResult.responseCode) {
        BillingClient.BillingResponseCode.USER_CANCELED -> SnsBillingException.UserCancelled(message, params)
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> SnsBillingException.ItemUnavailable(message, params)
        BillingClient.BillingResponseCode.ERROR -> SnsBillingException.Error(message, params)
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> SnsBillingException.ItemAlreadyOwned(message, params)
        else -> SnsBillingException.Unknown("${billingResult.debugMessage}, errorCode=${billingResult.responseCode}", params)
    }
}

internal fun Purchase.toSnsPurchase(): SnsPurchase {
    // Any purchase state other than PURCHASED or PENDING maps to UNSPECIFIED_STATE.
    val state = when (purchaseState) {
        Purchase.PurchaseState.PURCHASED -> SnsPurchase.State.PURCHASED
        Purchase.PurchaseState.PENDING -> SnsPurchase.State.PENDING
        else -> SnsPurchase.State.UNSPECIFIED_STATE
    }
    // Arguments are passed positionally, so their order must match the SnsPurchase constructor. A
    // null accountIdentifiers gives a null account id.
    return SnsPurchase(
            orderId,

            packageName,
            skus,
            state,
            purchaseToken,
            purchaseTime,
            signature,
            accountIdentifiers?.obfuscatedAccountId,
            developerPayload,
            quantity,
            isAcknowledged,
            isAutoRenewing,

            originalJson
    )
}
