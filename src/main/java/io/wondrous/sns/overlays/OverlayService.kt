/*
 * Attaches or removes an overlay on an activity and supplies the config that chooses which screens
 * get it.
 */
package io.wondrous.sns.overlays

import androidx.fragment.app.FragmentActivity

interface OverlayService {

    fun getConfig(): OverlayConfig

    fun detachOverlay(activity: FragmentActivity)

    fun attachOverlay(activity: FragmentActivity)
}
