/*
 * Shows the purchase screen for given flow parameters as a Completable. The launch call returns
 * its result at once, so the Completable ends inside subscribe.
 */
package sns.payments.google.billing4.internal.rx

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import java.lang.ref.Reference

internal class LaunchBillingFlowCompletable4 {

    companion object

    class LaunchBillingFlowOnSubscribe(
        private val client: BillingClient,
        private val activityReference: Reference<Activity>,
        private val params: BillingFlowParams
    ) : CompletableOnSubscribe {

        override fun subscribe(emitter: CompletableEmitter) {
            // A subscription that is already disposed launches nothing.
            if (emitter.isDisposed) {
                return
            }

            val activity = activityReference.get()
            // If the activity has been collected, the Completable completes with no flow shown.
            if (activity == null) {
                emitter.onComplete()
                return
            }

            val result = client.launchBillingFlow(activity, params)
            // Code 0 only means the flow was launched. Its outcome arrives later through the
            // client's purchases-updated listener.
            if (result.responseCode == 0) {
                emitter.onComplete()
            } else {
                emitter.onError(BillingResultException(result))
            }
        }
    }
}
