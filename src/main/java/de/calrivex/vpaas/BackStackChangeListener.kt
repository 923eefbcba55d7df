package de.calrivex.vpaas

import androidx.fragment.app.FragmentManager

/**
 * While a screen is stacked over the live stream (the back stack holds an entry), the stream is not
 * in the user's view: the live fragment hears so through its user visible hint.
 */
class BackStackChangeListener(private val activity: LiveStreamActivity) : FragmentManager.OnBackStackChangedListener {

    @Suppress("DEPRECATION")
    override fun onBackStackChanged() {
        activity.liveFragment.userVisibleHint = activity.supportFragmentManager.backStackEntryCount == 0
    }
}
