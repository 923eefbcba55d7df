/*
 * Function object that tells one PaymentOffersListener a purchase succeeded, naming the
 * single-item recharge offer as its source.
 */
package sns.payments.offers

import io.wondrous.sns.economy.RechargeMenuSource

internal class NotifyPurchaseSuccess : (PaymentOffersListener) -> Unit {
    override fun invoke(listener: PaymentOffersListener) {
        listener.onPurchaseSucceeded(RechargeMenuSource.PAYMENT_OFFER_SIRM)
    }

    companion object {
        val instance = NotifyPurchaseSuccess()
    }
}
