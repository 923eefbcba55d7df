/*
 * Adds and removes a service fragment that plays viewer level-up animations in a host activity.
 * Attach and detach both find it by the tag "ViewerLevelUpAnimationServiceFragment", so the two
 * strings must stay equal. Which activities and fragments qualify comes from the OverlayConfig
 * passed in.
 */
package io.wondrous.sns.overlays.viewer

import androidx.fragment.app.FragmentActivity
import com.meetme.util.android.DialogUtils
import io.wondrous.sns.overlays.OverlayConfig
import io.wondrous.sns.overlays.OverlayService

class ViewerLevelUpOverlayService(private val configCallback: OverlayConfig) : OverlayService {

    override fun getConfig() = configCallback

    override fun detachOverlay(activity: FragmentActivity) {
        // Detaching happens only while the activity is still active; otherwise the call does
        // nothing.
        if (DialogUtils.isActivityActive(activity)) {
            DialogUtils.detachFragmentByTag(activity.supportFragmentManager, "ViewerLevelUpAnimationServiceFragment")
        }
    }

    override fun attachOverlay(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        // Only add the service fragment once
        if (fragmentManager.findFragmentByTag("ViewerLevelUpAnimationServiceFragment") == null) {
            DialogUtils.addFragment(fragmentManager, ViewerLevelUpServiceFragment(), "ViewerLevelUpAnimationServiceFragment")
        }
    }
}
