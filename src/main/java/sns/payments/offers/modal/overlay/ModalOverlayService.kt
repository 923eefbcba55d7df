package sns.payments.offers.modal.overlay

import androidx.fragment.app.BackStackRecord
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
            val transaction = BackStackRecord(fm)
            // Container id 0 adds the fragment without placing it in any view container.
            transaction.doAddOp(0, PaymentOfferModalTriggerFragment(), "payment-offer-modal-trigger-fragment", 1)
            transaction.j()
        }
    }

    /**
     * Does nothing when no fragment carries the tag, so detaching twice is harmless.
     */
    override fun detachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag("payment-offer-modal-trigger-fragment")
        if (fragment != null) {
            val transaction = BackStackRecord(fm)
            transaction.p(fragment)
            transaction.k()
        }
    }
}
