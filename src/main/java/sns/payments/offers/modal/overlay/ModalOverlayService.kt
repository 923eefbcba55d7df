package sns.payments.offers.modal.overlay

import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.overlays.OverlayConfig
import io.wondrous.sns.overlays.OverlayService
import sns.payments.offers.PaymentOfferModalTriggerFragment

/**
 * Attach and detach fragments from activities for our modal entry point.
 */
internal class ModalOverlayService : OverlayService {

    override fun getConfig(): OverlayConfig = ModalOverlayConfig()

    /**
     * The tag lookup keeps at most one trigger fragment per activity, so attaching twice adds
     * nothing new.
     */
    override fun attachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag("payment-offer-modal-trigger-fragment")
        if (fragment == null) {
            // Added without a container, so the fragment is placed in no view.
            fm.beginTransaction()
                .add(PaymentOfferModalTriggerFragment(), "payment-offer-modal-trigger-fragment")
                .commit()
        }
    }

    /**
     * Does nothing when no fragment carries the tag, so detaching twice is harmless.
     */
    override fun detachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag("payment-offer-modal-trigger-fragment")
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }
}
