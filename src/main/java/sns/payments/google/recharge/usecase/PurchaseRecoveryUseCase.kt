package sns.payments.google.recharge.usecase

import io.reactivex.Single
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.recharge.GoogleRechargeState
import sns.payments.google.recharge.internal.GoogleRechargeScope

/**
 * Confirms the purchases that the store holds for the user, as the recharge flow does when it
 * starts.
 */
@GoogleRechargeScope
internal class PurchaseRecoveryUseCase(
    private val client: SnsGoogleBillingClient,
    private val confirmUseCase: PurchaseConfirmUseCase,
) {

    /** The states of the held purchases, once each was confirmed (or left, if it can't be). */
    fun recoverPurchases(): Single<List<GoogleRechargeState>> =
        client.getPurchases(SnsSkuType.INAPP)
            .flatMapObservable { confirmUseCase.confirmPurchases(it) }
            .toList()
}
