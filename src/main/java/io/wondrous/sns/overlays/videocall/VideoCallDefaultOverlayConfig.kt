/*
 * Matches only activities that are BaseFragmentActivity instances. Fragments use the default,
 * which matches none.
 */
package io.wondrous.sns.overlays.videocall

import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.overlays.OverlayConfig

class VideoCallDefaultOverlayConfig : OverlayConfig {

    override fun matchesActivity(activity: FragmentActivity): Boolean {
        return activity is BaseFragmentActivity
    }
}
