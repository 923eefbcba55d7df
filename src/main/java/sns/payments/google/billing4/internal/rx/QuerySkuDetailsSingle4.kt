/*
 * Wraps the billing client's asynchronous sku details query in an RxJava Single. Each subscription
 * builds parameters from the product type and sku list and starts the query, and the listener ends
 * the Single.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class QuerySkuDetailsSingle4 {

    companion object

    class QuerySkuDetailsOnSubscribe(
        private val client: BillingClient,
        private val type: String,
        private val skus: List<String>
    ) :
        SingleOnSubscribe<List<SkuDetails>> {

        override fun subscribe(emitter: SingleEmitter<List<SkuDetails>>) {
            val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build()
            // A null details list becomes empty through orEmpty, so a success always emits a list.
            // For example, skus the store doesn't know give an empty list, not null.
            val listener = SkuDetailsResponseListener { result, details ->
                if (result.responseCode == 0) emitter.onSuccess(details.orEmpty()) else emitter.onError(BillingResultException(result))
            }
            client.querySkuDetailsAsync(params, listener)
        }
    }
}
