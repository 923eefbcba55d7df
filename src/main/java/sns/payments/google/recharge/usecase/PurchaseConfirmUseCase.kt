/*
 * Confirms completed store purchases with the payments backend and consumes them in the billing
 * client, turning each into a Success state. confirmPurchases keeps only purchases that are
 * PURCHASED and carry a resolvable order id. It then runs each one through confirmPurchaseMaybe,
 * merging their results via flatMapMaybe.
 */
package sns.payments.google.recharge.usecase

import io.reactivex.Maybe
import io.reactivex.Observable
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.model.SnsIapPurchaseConfirmRequest
import io.wondrous.sns.data.model.SnsIapSaleOrderRequest
import io.wondrous.sns.data.model.payments.PaymentType
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.billing.SnsPurchase
import sns.payments.google.recharge.GoogleRechargeState
import sns.payments.google.recharge.internal.GoogleRechargeScope
import sns.payments.google.recharge.utils.resolveTmgOrderId

@GoogleRechargeScope
internal class PurchaseConfirmUseCase(
    private val paymentsRepository: PaymentsRepository,
    private val client: SnsGoogleBillingClient
) {

    /**
     * Completes at once with no items when no purchase qualifies. An error from any single
     * confirmation ends the whole stream with that error.
     */
    fun confirmPurchases(purchases: List<SnsPurchase>): Observable<GoogleRechargeState> {
        return purchases
            .filter {
                // Both checks are needed, because the non-null assertion in confirmPurchaseMaybe
                // relies on this filter having passed.
                it.purchaseState == SnsPurchase.State.PURCHASED &&
                    it.resolveTmgOrderId() != null
            }
            .takeIf { filtered ->
                filtered.isNotEmpty()
            }
            ?.let { filtered ->
                Observable.fromIterable(filtered)
                    .flatMapMaybe(::confirmPurchaseMaybe)
            }
            ?: Observable.empty()
    }

    private fun confirmPurchaseMaybe(purchase: SnsPurchase): Maybe<GoogleRechargeState> {
        // The purchase's order is confirmed to the payments API with the store's receipt, which
        // credits it; then the purchase is consumed and reported as consumed
        val order = SnsIapSaleOrderRequest(
            purchase.resolveTmgOrderId()!!, purchase.orderId, purchase.originalJson, purchase.packageName, PaymentType.GOOGLE
        )
        // consume starts only after the backend confirmation completes, and Success is emitted
        // only after both finish.
        return paymentsRepository.confirmPurchase(SnsIapPurchaseConfirmRequest(order, purchase.firstSku, purchase.signature))
            .andThen(client.consume(purchase.purchaseToken))
            .toSingleDefault<GoogleRechargeState>(GoogleRechargeState.Success(purchase))
            .toMaybe()
    }

}
