package io.wondrous.sns.overlays.viewer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.wondrous.sns.feed2.FeedFragment
import io.wondrous.sns.fragment.BaseFragmentActivity
import io.wondrous.sns.overlays.OverlayConfig

/**
 * Matches by "is" checks, so subclasses of FeedFragment and BaseFragmentActivity also match.
 */
class ViewerDefaultOverlayConfig : OverlayConfig {
    override fun matchesFragment(fragment: Fragment): Boolean {
        return fragment is FeedFragment
    }

    override fun matchesActivity(activity: FragmentActivity): Boolean {
        return activity is BaseFragmentActivity
    }
}
