package de.calrivex.vpaas

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.levels.info.LevelsInfoActivity
import io.wondrous.sns.nav.NavigationController
import io.wondrous.sns.scheduledshows.create.CreateScheduledShowActivity

/**
 * The app's navigation for the live library's screens: a broadcast opens in the live stream screen,
 * the live feed and its tabs in the session's LIVE tab (through the app specifics), deep links in
 * this app, other links in the app that answers them, the levels' info in the library's levels info
 * screen, a scheduled show in its editor and going live in the live stream screen's broadcaster mode
 * (its prepare dialog, then its start page).
 */
class VPaasNavigationController(private val fragment: Fragment) : NavigationController {

    private val appSpecifics
        get() = SnsLive.from(fragment.requireContext()).appSpecifics

    override fun navigate(uri: Uri) =
        fragment.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(fragment.requireContext().packageName))

    override fun openUri(uri: Uri) = fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))

    override fun navigateToLive() = selectTab(LiveFeedTab.UNKNOWN)

    override fun navigateToLiveUnavailableFallback() = appSpecifics.navigateToLiveUnavailable(fragment.requireActivity())

    override fun selectTab(tab: LiveFeedTab) = appSpecifics.openLiveFeedTab(fragment.requireContext(), tab)

    override fun openBroadcast(broadcastId: String, source: String) =
        fragment.startActivity(LiveStreamActivity.createIntent(fragment.requireContext(), broadcastId))

    override fun openStartBroadcast() = fragment.startActivity(LiveStreamActivity.createBroadcasterIntent(fragment.requireContext()))

    override fun navigateToBroadcast(broadcastId: String?) =
        fragment.startActivity(LiveStreamActivity.createBroadcasterIntent(fragment.requireContext(), broadcastId))

    override fun openShowEditor(show: ScheduledShow?) =
        fragment.startActivity(Intent(fragment.requireContext(), CreateScheduledShowActivity::class.java).putExtra("arg_show", show))

    override fun showStreamerInfo() = openLevelsInfo(R.attr.snsStreamerLevelsInfoStyle)

    override fun showViewerInfo() = openLevelsInfo(R.attr.snsViewerLevelsInfoStyle)

    override fun close() {
        if (fragment is DialogFragment) fragment.dismiss() else fragment.requireActivity().finish()
    }

    /** The levels info screen shows the levels of the style given under its extra. */
    private fun openLevelsInfo(style: Int) =
        fragment.startActivity(Intent(fragment.requireContext(), LevelsInfoActivity::class.java).putExtra("LevelsInfo.extra.attr", style))

    /** What the app registers with the live library for its screens. */
    object Factory : NavigationController.LiveFeedControllerFactory {
        override fun create(fragment: Fragment): NavigationController = VPaasNavigationController(fragment)
    }
}
