/*
 * Turns the billing client's connection callbacks into an Observable. It emits the client once
 * setup succeeds and errors when setup fails or the service disconnects.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class BillingClientObservable4 {

    companion object

    class StartConnectionOnSubscribe(private val client: BillingClient) :
        ObservableOnSubscribe<BillingClient> {

        override fun subscribe(emitter: ObservableEmitter<BillingClient>) {
            client.startConnection(object : BillingClientStateListener {

                override fun onBillingSetupFinished(result: BillingResult) {
                    // A callback can arrive after the subscriber has gone, so a disposed emitter
                    // gets no signal.
                    if (emitter.isDisposed) {
                        return
                    }

                    if (result.responseCode == 0) {
                        // The client is emitted and the stream is not completed, so a later
                        // disconnect can still end it with an error.
                        emitter.onNext(client)
                    } else {
                        val e = BillingResultException(result)
                        emitter.onError(e)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    if (emitter.isDisposed) {
                        return
                    }

                    // The disconnect callback carries no result, so one is built with code -1 to
                    // fit BillingResultException.
                    val result = BillingResult.newBuilder()
                        .setResponseCode(-1)
                        .setDebugMessage("Billing client disconnected")
                        .build()
                    val e = BillingResultException(result)
                    emitter.onError(e)
                }
            })
        }
    }
}
