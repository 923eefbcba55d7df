/*
 * An overlay config that matches nothing: both the fragment check and the activity check always
 * return false.
 */
package io.wondrous.sns.challenges.realtime.overlayservice

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.overlays.OverlayConfig

class ChallengesDefaultOverlayConfig : OverlayConfig {

    override fun matchesFragment(fragment: Fragment): Boolean {
        return false
    }

    override fun matchesActivity(activity: FragmentActivity): Boolean {
        return false
    }
}
