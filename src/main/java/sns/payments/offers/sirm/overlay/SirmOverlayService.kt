/*
 * Adds and removes a trigger fragment on the activity's fragment manager, always under one shared
 * tag, so each method can find the other's fragment. The fragment is added without a container.
 * getConfig hands out a new SirmOverlayConfig on each call.
 */
package sns.payments.offers.sirm.overlay

import androidx.fragment.app.FragmentActivity

import io.wondrous.sns.overlays.OverlayConfig
import io.wondrous.sns.overlays.OverlayService

import sns.payments.offers.PaymentOfferSirmTriggerFragment

internal class SirmOverlayService : OverlayService {

    override fun getConfig(): OverlayConfig = SirmOverlayConfig()

    override fun detachOverlay(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("payment-offer-sirm-trigger-fragment")
        fragment?.let {
            // commitAllowingStateLoss lets the removal go through after the activity has saved its
            // state, where a plain commit would throw.
            fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    override fun attachOverlay(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        // The tag lookup keeps repeated attach calls from adding a second trigger fragment.
        if (fragmentManager.findFragmentByTag("payment-offer-sirm-trigger-fragment") == null) {
            fragmentManager.beginTransaction()
                .add(PaymentOfferSirmTriggerFragment(), "payment-offer-sirm-trigger-fragment")
                .commit()
        }
    }
}
