/*
 * Wraps the billing client's asynchronous consume call in an RxJava Completable source. Each
 * subscription builds consume parameters from the token and starts the call, and the listener ends
 * the Completable.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class ConsumePurchaseCompletable4 {

    companion object

    class ConsumePurchaseOnSubscribe(private val client: BillingClient, private val token: String) :
        CompletableOnSubscribe {

        override fun subscribe(emitter: CompletableEmitter) {
            val params = ConsumeParams.newBuilder().setPurchaseToken(token).build()
            // The listener's second argument, the token, is ignored. Code 0 completes and any
            // other code fails with the full result.
            val listener = ConsumeResponseListener { result, _ ->
                if (result.responseCode == 0) emitter.onComplete() else emitter.onError(BillingResultException(result))
            }
            client.consumeAsync(params, listener)
        }
    }
}
