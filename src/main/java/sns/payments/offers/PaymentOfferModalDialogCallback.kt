/*
 * Adapts offer-content callbacks to the modal dialog: a completed purchase and onDismiss both
 * close it.
 */
package sns.payments.offers

import sns.payments.offers.content.OfferContentFragment

class PaymentOfferModalDialogCallback(
    private val dialog: PaymentOfferModalDialog
) : OfferContentFragment.Callback {
    override fun onPurchaseComplete() {
        dialog.dismiss()
    }

    override fun onDismiss() {
        dialog.dismiss()
    }
}
