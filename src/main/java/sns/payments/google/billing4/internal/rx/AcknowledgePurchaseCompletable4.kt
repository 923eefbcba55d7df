/*
 * Wraps the billing client's asynchronous acknowledge call in an RxJava Completable source. Each
 * subscription builds acknowledge parameters from the token and starts the call, and the listener
 * ends the Completable.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

internal class AcknowledgePurchaseCompletable4 {

    companion object

    class AcknowledgePurchaseOnSubscribe(private val client: BillingClient, private val token: String) : CompletableOnSubscribe {

        override fun subscribe(emitter: CompletableEmitter) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
            // Code 0, the library's OK code, completes. Any other code fails with a
            // BillingResultException holding the whole result, so callers can read its code.
            val listener = AcknowledgePurchaseResponseListener { result ->
                if (result.responseCode == 0) emitter.onComplete() else emitter.onError(BillingResultException(result))
            }
            client.acknowledgePurchase(params, listener)
        }
    }
}
