/*
 * Adapts a billing flow launch for switchMapSingle over connected clients: for each client it
 * wraps the activity reference and parameters in a Completable and turns completion into a Single
 * of Unit.
 */
package sns.payments.google.billing4.internal.rx

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.lang.ref.Reference

internal class LaunchBillingFlowSwitchMap(
    private val activity: Reference<Activity>,
    private val params: BillingFlowParams
): Function<BillingClient, Single<Unit>> {

    /**
     * The reference is passed on unread, so the activity is only looked up when the Completable is
     * subscribed.
     */
    override fun apply(it: BillingClient): Single<Unit> {
        val client = it
        val completable = Completable.create(
            LaunchBillingFlowCompletable4.LaunchBillingFlowOnSubscribe(
                client,
                activity,
                params
            )
        )
        return completable.toSingleDefault(Unit)
    }
}
