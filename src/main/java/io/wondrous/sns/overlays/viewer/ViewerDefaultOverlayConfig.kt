package io.wondrous.sns.overlays.viewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.overlays.OverlayConfig

/**
 * Matches by "is" checks, so subclasses of FeedFragment and BaseFragmentActivity also match.
 */
class ViewerDefaultOverlayConfig : OverlayConfig {
    override fun matchesFragment(fragment: Fragment): Boolean {
        // The live feed is matched by name (the feed's class and its subclasses), so this config
        // needs no part of the feed's code.
        return generateSequence<Class<*>>(fragment.javaClass) { it.superclass }
            .any { it.name == "io.wondrous.sns.feed2.FeedFragment" }
    }

    override fun matchesActivity(activity: FragmentActivity): Boolean {
        return activity is BaseFragmentActivity
    }
}
