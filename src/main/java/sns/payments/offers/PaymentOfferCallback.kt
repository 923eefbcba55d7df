/*
 * Passes the offer content's outcomes to the hosting dialog. A completed purchase notifies
 * registered PaymentOffersListener plugin extensions, then closes the dialog.
 */
package sns.payments.offers

import sns.payments.offers.content.OfferContentFragment
import sns.plugins.forEachExtension
import sns.plugins.getSnsPluginRegistry

class PaymentOfferCallback(
        private val dialog: PaymentOfferSirmDialog
) : OfferContentFragment.Callback {

    override fun onPurchaseComplete() {
        val context = dialog.requireContext()
        context.getSnsPluginRegistry().forEachExtension(
            PaymentOffersListener.Descriptor.instance,
            NotifyPurchaseSuccess.instance
        )
        // Allowing state loss lets the dismiss go ahead even when the dialog's state was already
        // saved.
        dialog.dismissAllowingStateLoss()
    }

    override fun onDismiss() {
        dialog.dismiss()
    }
}
