/*
 * Joins several overlay configs into one that matches a fragment or activity when any member
 * config does; with no configs it matches nothing.
 */
package io.wondrous.sns.overlays

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class OverlayCompositeConfig(private vararg val configs: OverlayConfig) : OverlayConfig {

    override fun matchesFragment(fragment: Fragment) = configs.any { it.matchesFragment(fragment) }

    override fun matchesActivity(activity: FragmentActivity) = configs.any { it.matchesActivity(activity) }
}
