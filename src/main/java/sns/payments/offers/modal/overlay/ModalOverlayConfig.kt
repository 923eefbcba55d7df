/*
 * Reports no activity as a match and matches only fragments that implement
 * LiveBroadcastViewerMarker or LiveFeedMarker, so the payment-offer modal overlay is tied to those
 * live screens.
 */
package sns.payments.offers.modal.overlay

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.overlays.OverlayConfig
import sns.live.LiveBroadcastViewerMarker
import sns.live.feed.LiveFeedMarker

/**
 * Overlay config matching the live feed and live broadcast viewer fragments.
 */
internal class ModalOverlayConfig : OverlayConfig {

    /**
     * Always false, so matching rests on the fragment check alone.
     */
    override fun matchesActivity(activity: FragmentActivity): Boolean {
        return false
    }

    override fun matchesFragment(fragment: Fragment): Boolean =
            (fragment is LiveBroadcastViewerMarker || fragment is LiveFeedMarker)
}
