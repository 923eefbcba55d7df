/*
 * Makes the overlay match only RechargeLegacyFragmentAbs fragments; no activity ever matches, so
 * matching rests on the fragment type alone.
 */
package sns.payments.offers.sirm.overlay

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import io.wondrous.sns.economy.RechargeLegacyFragmentAbs
import io.wondrous.sns.overlays.OverlayConfig

internal class SirmOverlayConfig : OverlayConfig {

    override fun matchesFragment(fragment: Fragment): Boolean =
            fragment is RechargeLegacyFragmentAbs

    override fun matchesActivity(activity: FragmentActivity): Boolean = false
}
