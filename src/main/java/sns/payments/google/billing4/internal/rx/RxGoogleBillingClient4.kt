package sns.payments.google.billing4.internal.rx

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.broadcast.PurchaseUpdatesMapper
import io.wondrous.sns.broadcast.guest.SkuDetailsMapper
import io.wondrous.sns.data.BillingClientFactory
import purchaselisteners.PurchaseListener
import sns.rxjava.log.logOnEach

/**
 * Flow of actions:
 * 1. Subscribe to [client]
 * 2. First event in [client] stream tells us that [BillingClient] has connected successfully.
 * 3. Use client instance to query SKU details, query purchases and launch billing flow for a specific SKU.
 * 4. After successful billing result and if purchase flow was successful, handle consuming the item or
 *    acknowledging the purchase.
 */
internal class RxGoogleBillingClient4(
    private val context: Context,
    private val enablePendingPurchases: Boolean
) {

    /**
     * replay(1) gives late subscribers the last connected client. refCount shares one connection
     * while anyone subscribes and reconnects through defer after everyone leaves.
     */
    private val client: Observable<BillingClient> =
        Observable.defer(BillingClientFactory(this, 1))
            .logOnEach("sns-google-billing-v4", "Billing client")
            .replay(1)
            .refCount()

    val purchaseUpdatesSubject: PublishSubject<Purchase.PurchasesResult> = PublishSubject.create()
    /**
     * switchMap drops updates tied to an earlier client once a new one connects.
     */
    val purchaseUpdates: Observable<Purchase.PurchasesResult> =
        client.switchMap(PurchaseUpdatesMapper(this, 20))

    private val purchaseListener = PurchaseListener(this)

    fun querySkuDetails(
        type: String,
        skus: List<String>
    ): Single<List<SkuDetails>> =
        client.switchMapSingle(SkuDetailsMapper(3, type, skus))
            .firstOrError()
}
