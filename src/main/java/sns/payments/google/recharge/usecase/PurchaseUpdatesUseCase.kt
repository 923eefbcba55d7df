package sns.payments.google.recharge.usecase

import io.wondrous.sns.data.rx.Result
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import sns.payments.google.billing.SnsBillingException
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.billing.SnsPurchaseUpdate
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.recharge.GoogleRechargeState
import sns.payments.google.recharge.internal.GoogleRechargeScope
import sns.payments.google.recharge.internal.LOGGING_IDENTIFIER
import sns.rxjava.log.logOnNext
import sns.rxjava.log.logPurchaseQuery
import sns.payments.google.recharge.utils.parseTmgOrderId

/**
 * Query errors become failed Results that successData drops, so they don't end
 * consumableObservation; empty query results emit nothing, and share() keeps one chain so
 * purchases aren't confirmed once per subscriber.
 */
@GoogleRechargeScope
internal class PurchaseUpdatesUseCase(
    private val client: SnsGoogleBillingClient,
    private val confirmUseCase: PurchaseConfirmUseCase,
) {

    /**
     * One shared listener feeds both itemAlreadyOwned and the merged stream; each
     * ITEM_ALREADY_OWNED re-runs the purchases query through repeatWhen.
     */
    private val purchaseUpdatesResult = client.observePurchaseUpdates()
        .toResults()
        .replay(1).refCount()

    /**
     * Filtered purchase updates
     */
    private val itemAlreadyOwned: Observable<SnsPurchaseUpdate> = purchaseUpdatesResult
        .successData()
        .filter { data -> data.exception is SnsBillingException.ItemAlreadyOwned }
        .apply { logOnNext(LOGGING_IDENTIFIER) { "ItemAlready owned, triggering consume retry..." } }

    /**
     * A stream of observations that trigger consumption/acknowledgement sequence
     *
     * For trigger emission:
     * - Initial queryPurchases call
     * - queryPurchases called when ITEM_ALREADY_OWNED emits ([itemAlreadyOwned])
     * - Purchase updates directly pushed through the stream
     */
    val consumableObservation: Observable<GoogleRechargeState> =
        client.getPurchases(SnsSkuType.INAPP)
            .apply { logPurchaseQuery() }
            .filter { it.isNotEmpty() }
            .map { SnsPurchaseUpdate(it, null) }
            .map<Result<SnsPurchaseUpdate>> { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .toObservable()
            .repeatWhen {
                // Allows regrabbing from queryPurchases
                itemAlreadyOwned
            }
            .let { Observable.merge(it, purchaseUpdatesResult) }
            .successData()
            .flatMap { update ->
                confirmUseCase.confirmPurchases(update.purchases.orEmpty())
            }
            .share()

    /**
     * The recharge screen's purchase states: confirmed purchases, and a purchase flow the user
     * left, as Cancelled with the sku and order it was launched for.
     */
    val purchaseUpdates: Observable<GoogleRechargeState> = Observable.merge<GoogleRechargeState>(
        consumableObservation,
        purchaseUpdatesResult
            .successData()
            .filter { it.exception is SnsBillingException.UserCancelled }
            .map { it.exception as SnsBillingException.UserCancelled }
            .map { GoogleRechargeState.Cancelled(it.params?.sku, it.params?.obfuscatedAccountId?.parseTmgOrderId()) }
    )

}
