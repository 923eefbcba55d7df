/*
 * Overlay service that adds a VideoCallServiceFragment, found by its tag, to an activity's
 * fragment manager and removes it again. It returns the config it was built with.
 */
package io.wondrous.sns.overlays.videocall

import androidx.fragment.app.FragmentActivity
import com.meetme.util.android.DialogUtils
import io.wondrous.sns.overlays.OverlayConfig
import io.wondrous.sns.overlays.OverlayService

class VideoCallOverlayService(
    private val configCallback: OverlayConfig
) : OverlayService {

    override fun getConfig() = configCallback

    override fun detachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager
        DialogUtils.removeFragment(
            fm,
            fm.findFragmentByTag(VideoCallServiceFragment.TAG)
        )
    }

    override fun attachOverlay(activity: FragmentActivity) {
        val fm = activity.supportFragmentManager

        // The tag lookup keeps repeated attaches from adding a second fragment.
        if (fm.findFragmentByTag(VideoCallServiceFragment.TAG) == null) {
            DialogUtils.addFragment(fm, VideoCallServiceFragment(), VideoCallServiceFragment.TAG)
        }
    }
}
