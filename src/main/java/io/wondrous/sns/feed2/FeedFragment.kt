package io.wondrous.sns.feed2

import androidx.fragment.app.Fragment
import io.wondrous.sns.util.OnBackPressedListener

/**
 * The live feed's tabs, which the LIVE tab's [de.calrivex.vpaas.ui.LiveFeedTabsScreen] embeds
 * under the tag "LiveFeedTabsFragment". The host activity asks it first on back: a screen opened
 * inside the feed (its child back stack) is closed before the host acts.
 */
class FeedFragment : Fragment(), OnBackPressedListener {

    override fun handlesBackPress(): Boolean {
        if (!isAdded || childFragmentManager.backStackEntryCount == 0) return false
        childFragmentManager.popBackStack()
        return true
    }
}
