/*
 * Rules that decide which activities and fragments should get an overlay.
 */
package io.wondrous.sns.overlays

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface OverlayConfig {

    /**
     * Fragments never match unless an implementation overrides this.
     */
    fun matchesFragment(fragment: Fragment): Boolean = false

    fun matchesActivity(activity: FragmentActivity): Boolean
}
