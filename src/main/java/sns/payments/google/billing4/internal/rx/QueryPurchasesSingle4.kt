/*
 * Wraps the billing client's asynchronous purchase query for one product type in an RxJava Single.
 * The Single succeeds with the listener's purchase list or fails with a BillingResultException.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class QueryPurchasesSingle4 {

    companion object

    /**
     * type goes straight to queryPurchasesAsync as the product type whose purchases are listed.
     */
    class QuerySkuDetailsOnSubscribe(
        private val client: BillingClient,
        private val type: String
    ) :
        SingleOnSubscribe<List<Purchase>> {

        override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
            val callback = PurchasesResponseListener { result, purchases ->
                if (result.responseCode == 0) emitter.onSuccess(purchases) else emitter.onError(BillingResultException(result))
            }
            client.queryPurchasesAsync(type, callback)
        }
    }
}
