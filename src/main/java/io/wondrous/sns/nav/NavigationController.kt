package io.wondrous.sns.nav

import android.net.Uri
import androidx.fragment.app.Fragment
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow

/**
 * The live library's way to the host app's screens. The host implements it and registers a
 * [LiveFeedControllerFactory] in the SnsServiceLocator; a library screen makes a controller for its
 * own fragment and asks it to go somewhere.
 */
interface NavigationController {

    /** Opens an in-app destination given as a deep link. */
    fun navigate(uri: Uri)

    /** Opens a web page or any other outside link. */
    fun openUri(uri: Uri)

    fun openUrl(uri: Uri) = openUri(uri)

    /** Shows the live feed (the app's LIVE tab). */
    fun navigateToLive()

    /** Where the app goes when live is not available for the user. */
    fun navigateToLiveUnavailableFallback()

    fun selectTab(tab: LiveFeedTab)

    /** Opens the broadcast to watch it; [source] names the screen it was opened from. */
    fun openBroadcast(broadcastId: String, source: String)

    /** Opens the stream screen for the signed-in user to go live on. */
    fun openStartBroadcast()

    fun showStartBroadcast() = openStartBroadcast()

    fun navigateToBroadcast(broadcastId: String? = null) = openStartBroadcast()

    /** Opens the scheduled show editor: a new show for null, else the given one. */
    fun openShowEditor(show: ScheduledShow?)

    fun openScheduleShow(show: ScheduledShow?) = openShowEditor(show)

    fun editScheduledShow(show: ScheduledShow) = openShowEditor(show)

    fun showStreamerInfo()

    fun showViewerInfo()

    /** Closes the screen the controller was made for. */
    fun close()

    interface Factory {
        fun create(fragment: Fragment): NavigationController
    }

    /**
     * The factory the live feed screens are injected with.
     */
    interface LiveFeedControllerFactory : Factory {
        fun get(fragment: Fragment): NavigationController = create(fragment)

        fun createLiveFeedController(fragment: Fragment): NavigationController = create(fragment)
    }
}
