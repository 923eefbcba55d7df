/*
 * Adapts the Rx billing client to the SnsGoogleBillingClient interface. Each call converts
 * SnsSkuType to the billing type string, forwards it to RxGoogleBillingClient4, maps results to
 * library-independent types and rewrites errors. Errors of type BillingResultException become
 * SnsBillingException subclasses through handleError2, and other errors pass through unchanged.
 * launchPurchaseFlow stores its params in shared state that every later error mapping attaches, so
 * errors from any call carry the params of the most recent purchase flow, or null before one has
 * started.
 */
package sns.payments.google.billing4.internal

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.SkuDetails

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.lang.ref.WeakReference

import sns.payments.google.billing.SnsBillingException
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.billing.SnsPurchase
import sns.payments.google.billing.SnsPurchaseUpdate
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.billing.SnsStartPurchaseParams
import sns.payments.google.billing4.internal.converter.toBillingTypeString
import sns.payments.google.billing4.internal.converter.toBillingException
import sns.payments.google.billing4.internal.converter.toSnsPurchase
import sns.payments.google.billing4.internal.rx.BillingResultException
import sns.payments.google.billing4.internal.rx.RxGoogleBillingClient4

internal class SnsRxGoogleBillingClient4(
        private val client : RxGoogleBillingClient4
) : SnsGoogleBillingClient {

    // Params of the last started purchase flow, attached to mapped billing errors
    private var purchaseParams: SnsStartPurchaseParams? = null

    //region Internal
    private fun handleError2(error: Throwable): Throwable
            = if (error is BillingResultException) error.toBillingException(purchaseParams) else error
    //endregion

    //region SnsGoogleBillingClient : Base
    override fun querySkuDetails(skuType: SnsSkuType, skus: ArrayList<String>): Single<List<SkuDetails>>
            = client.querySkuDetails(skuType.toBillingTypeString(), skus)
            .map { it.toList() }
            .onErrorResumeNext { Single.error(handleError2(it)) }

    override fun consume(token: String): Completable
            = client.consumePurchase(token)
            .onErrorResumeNext { Completable.error(handleError2(it)) }

    override fun launchPurchaseFlow(activity: FragmentActivity, params: SnsStartPurchaseParams): Completable {
        // Stored before the flow starts so that errors arriving later, including through
        // observePurchaseUpdates, can report which purchase they belong to.
        purchaseParams = params

        val sku = params.sku
        val skuType = params.skuType.toBillingTypeString()
        // A WeakReference to the activity does not by itself keep the activity from being garbage
        // collected while the flow is pending.
        return client
                .launchBillingFlow(WeakReference(activity), sku, skuType, params.obfuscatedAccountId)
                .onErrorResumeNext { Completable.error(handleError2(it)) }
    }

    override fun getPurchases(skuType: SnsSkuType): Single<List<SnsPurchase>>
            = client
            .queryPurchases(skuType.toBillingTypeString())
            .map { it.map { it.toSnsPurchase() } }
            .onErrorResumeNext { Single.error(handleError2(it)) }

    override fun observePurchaseUpdates(): Observable<SnsPurchaseUpdate>
            = client
            .purchaseUpdates
            .map { update ->
                when {
                    // Purchases take priority, so an update carrying both purchases and a
                    // throwable is reported as a success.
                    update.purchases != null -> SnsPurchaseUpdate(update.purchases.map { it.toSnsPurchase() })
                    // Billing results become typed exceptions, and any other throwable becomes
                    // Unknown with its message, or an empty message when it has none.
                    update.throwable != null -> SnsPurchaseUpdate(null, handleError2(update.throwable).toSnsBillingException())
                    else -> SnsPurchaseUpdate(null, SnsBillingException.Unknown("There is no valid data available", purchaseParams))
                }
            }
    //endregion

    private fun Throwable.toSnsBillingException(): SnsBillingException =
            this as? SnsBillingException ?: SnsBillingException.Unknown(message.orEmpty(), purchaseParams)
}
