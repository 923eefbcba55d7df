/*
 * Adds a headless pop-up fragment to an activity under a fixed tag, and removes whatever fragment
 * holds that tag. getConfig returns the config passed to the constructor.
 */
package io.wondrous.sns.challenges.realtime.overlayservice

import androidx.fragment.app.FragmentActivity
import com.meetme.util.android.DialogUtils
import io.wondrous.sns.overlays.OverlayConfig
import io.wondrous.sns.overlays.OverlayService

/**
 * Attaches and detaches the fragment that displays Challenges pop ups.
 */
class ChallengesOverlayService(private val configCallback: OverlayConfig) :
    OverlayService {

    override fun getConfig() = configCallback

    override fun detachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        DialogUtils.removeFragment(fm, fm.findFragmentByTag("ChallengesOverlayServiceFragment:Tag"))
    }

    override fun attachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        // Because of the tag lookup, repeated attach calls never add a second fragment while one
        // is already present.
        if (fm.findFragmentByTag("ChallengesOverlayServiceFragment:Tag") == null) {
            DialogUtils.addFragment(fm, ChallengesOverlayServiceFragment(), "ChallengesOverlayServiceFragment:Tag")
        }
    }
}
