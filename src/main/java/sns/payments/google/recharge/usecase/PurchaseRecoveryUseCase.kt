package sns.payments.google.recharge.usecase

import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.recharge.internal.GoogleRechargeScope

/**
 * Declares no members beyond its two constructor dependencies.
 */
@GoogleRechargeScope
internal class PurchaseRecoveryUseCase(
    private val client: SnsGoogleBillingClient,
    private val confirmUseCase: PurchaseConfirmUseCase,
)
