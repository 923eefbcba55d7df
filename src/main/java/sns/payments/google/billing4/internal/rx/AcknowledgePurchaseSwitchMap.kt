package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import io.reactivex.Completable
import io.reactivex.functions.Function

internal class AcknowledgePurchaseSwitchMap<T, R>(private val token: String) : Function<Any, Any> {

    /**
     * The input must be a BillingClient or the cast throws. Completion becomes one Unit value for
     * switchMapSingle.
     */
    override fun apply(it: Any): Any {
        val client = it as BillingClient
        val completable =
            Completable.create(AcknowledgePurchaseCompletable4.AcknowledgePurchaseOnSubscribe(client, token))
        return completable.toSingleDefault(Unit)
    }
}
