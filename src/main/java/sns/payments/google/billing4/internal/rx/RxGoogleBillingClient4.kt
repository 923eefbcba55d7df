package sns.payments.google.billing4.internal.rx

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.lang.ref.Reference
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

    /** One update from the purchase flow: the purchases made, or why there are none. */
    internal class PurchasesResult(val purchases: List<Purchase>?, val throwable: Throwable?)

    /**
     * replay(1) gives late subscribers the last connected client. refCount shares one connection
     * while anyone subscribes and reconnects through defer after everyone leaves.
     */
    private val client: Observable<BillingClient> =
        Observable.defer {
            val builder = BillingClient.newBuilder(context).setListener(purchaseListener)
            if (enablePendingPurchases) builder.enablePendingPurchases()
            val billingClient = builder.build()
            Observable.create(BillingClientObservable4.StartConnectionOnSubscribe(billingClient))
                .doFinally { billingClient.endConnection() }
        }
            .apply { logOnEach("sns-google-billing-v4", "Billing client") }
            .replay(1)
            .refCount()

    val purchaseUpdatesSubject: PublishSubject<PurchasesResult> = PublishSubject.create()
    /**
     * switchMap drops updates tied to an earlier client once a new one connects.
     */
    val purchaseUpdates: Observable<PurchasesResult> =
        client.switchMap { purchaseUpdatesSubject }

    private val purchaseListener: PurchasesUpdatedListener
        get() = PurchasesUpdatedListener { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                purchaseUpdatesSubject.onNext(PurchasesResult(purchases, null))
            } else {
                purchaseUpdatesSubject.onNext(PurchasesResult(null, BillingResultException(result)))
            }
        }

    fun querySkuDetails(
        type: String,
        skus: List<String>
    ): Single<List<SkuDetails>> =
        client.switchMapSingle { Single.create(QuerySkuDetailsSingle4.QuerySkuDetailsOnSubscribe(it, type, skus)) }
            .firstOrError()

    fun queryPurchases(type: String): Single<List<Purchase>> =
        client.switchMapSingle { Single.create(QueryPurchasesSingle4.QuerySkuDetailsOnSubscribe(it, type)) }
            .firstOrError()

    fun consumePurchase(token: String): Completable =
        client.switchMapSingle(ConsumePurchaseSwitchMap(token)).firstOrError().ignoreElement()

    fun acknowledgePurchase(token: String): Completable =
        client.switchMapSingle(AcknowledgePurchaseSwitchMap(token)).firstOrError().ignoreElement()

    /**
     * The flow needs the store's details of the sku; a sku the store doesn't list fails with
     * ITEM_UNAVAILABLE before any flow starts.
     */
    fun launchBillingFlow(activity: Reference<Activity>, sku: String, skuType: String, accountId: String): Completable =
        querySkuDetails(skuType, listOf(sku))
            .flatMapCompletable { details ->
                val skuDetails = details.firstOrNull { it.sku == sku }
                if (skuDetails == null) {
                    val result = BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        .setDebugMessage("Sku $sku is not available")
                        .build()
                    Completable.error(BillingResultException(result))
                } else {
                    val params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(accountId)
                        .build()
                    client.switchMapSingle(LaunchBillingFlowSwitchMap(activity, params)).firstOrError().ignoreElement()
                }
            }
}
