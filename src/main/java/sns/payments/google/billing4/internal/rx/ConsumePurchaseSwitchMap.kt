package sns.payments.google.billing4.internal.rx

import com.android.billingclient.api.BillingClient
import io.reactivex.Completable
import io.reactivex.functions.Function

internal class ConsumePurchaseSwitchMap<T, R>(private val token: String) : Function<Any, Any> {

    /**
     * The cast throws unless the input is a BillingClient. Completion is turned into one Unit
     * value.
     */
    override fun apply(it: Any): Any {
        val client = it as BillingClient
        val completable =
            Completable.create(ConsumePurchaseCompletable4.ConsumePurchaseOnSubscribe(client, token))
        return completable.toSingleDefault(Unit)
    }
}
