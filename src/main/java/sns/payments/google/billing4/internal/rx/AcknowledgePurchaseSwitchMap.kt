/*
 * Adapts an acknowledge for switchMapSingle over connected clients: for each client it wraps the
 * stored token in a Completable and turns completion into a Single emitting Unit, passing errors
 * on.
 */
package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AcknowledgePurchaseSwitchMap(private val token: String): Function<BillingClient, Single<Unit>> {

    override fun apply(it: BillingClient): Single<Unit> {
        val client = it
        val completable =
            Completable.create(AcknowledgePurchaseCompletable4.AcknowledgePurchaseOnSubscribe(client, token))
        return completable.toSingleDefault(Unit)
    }
}
