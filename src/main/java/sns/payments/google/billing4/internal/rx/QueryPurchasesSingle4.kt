package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.meetme.broadcast.service.QueryPurchasesCallback
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class QueryPurchasesSingle4 {

    companion object

    class QuerySkuDetailsOnSubscribe(
        private val client: BillingClient,
        private val type: String
    ) :
        SingleOnSubscribe<List<Purchase>> {

        /**
         * Queries purchases of the given type asynchronously. The callback holds the emitter and
         * settles the single.
         */
        override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
            val callback = QueryPurchasesCallback(emitter, 5)
            client.queryPurchasesAsync(type, callback)
        }
    }
}
