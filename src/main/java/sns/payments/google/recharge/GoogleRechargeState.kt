/*
 * Outcomes of a Google recharge purchase: billing unavailable, success or failure with the
 * purchase, cancellation with optional ids, or failed authorization with an order id.
 */
package sns.payments.google.recharge

import sns.payments.google.billing.SnsPurchase

sealed class GoogleRechargeState {
    object BillingNotAvailable : GoogleRechargeState()
    data class Success(val purchase: SnsPurchase) : GoogleRechargeState()
    data class Failed(val purchase: SnsPurchase, val throwable: Throwable) : GoogleRechargeState()
    data class Cancelled(val sku: String?, val tmgOrderId: String?) : GoogleRechargeState()
    data class AuthorizationFailed(val tmgOrderId: String) : GoogleRechargeState()
}
