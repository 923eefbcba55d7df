package sns.payments.offers

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import sns.payments.offers.content.OfferContentFragment

/**
 * Hands the offer content that the offer modal places the dialog's callback, so a purchase or a
 * dismissal in the content closes the dialog.
 */
internal class ModalDialogFragmentListener(
    private val dialog: PaymentOfferModalDialog
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        if (f is OfferContentFragment) {
            f.callback = PaymentOfferModalDialogCallback(dialog)
        }
    }
}
