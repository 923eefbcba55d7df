/*
 * Starts an SSO server and a live server in-process, then runs the real live stream screen as
 * streamer Kim (u-7) on broadcast b1. Ben follows Kim, and the live config turns on scheduled
 * shows, the block list, stream history, social media, my details and my dates. The owner's
 * profile tap opens the tools sheet. Each entry is then tapped by its title, and the test checks
 * the activity intent or fragment that each tap produces. `followers`, `titles` and `click` read
 * the sheet's follower count, read the attached row titles, and tap a row by title. The system
 * property for the live URL is set before sign-in and startup and is cleared at the end.
 */
package io.wondrous.sns.livetools

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.LiveBroadcastFragment
import io.wondrous.sns.blockedusers.BlockedUsersActivity
import io.wondrous.sns.bouncers.BouncersActivity
import io.wondrous.sns.livetools.details.ProfileEditMyDetailsActivity
import io.wondrous.sns.socialmedia.SocialMediaActivity
import io.wondrous.sns.streamhistory.StreamHistoryActivity
import io.wondrous.sns.ui.MyDatesBottomSheetFragment
import io.wondrous.sns.scheduledshows.create.CreateScheduledShowActivity
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The streamer taps their own side of the stream page: their tools sheet shows their followers
 * from the live library's server (stand-in), and opens their bouncers, the tools that the live
 * config switches on (block list, stream history, social media, show editor, my details, my dates)
 * and their favorites.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamerToolsSheetTest {

    @Test
    fun theToolsSheetOpensBouncersTheConfiguredToolsAndFavorites() {
        // The live server resolves each session to a user through `mira::userOfSession`, so both
        // servers agree on who is signed in.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-8", "none-8", "Ben")
                // This gives Kim a single follower, which is the "1" the sheet is awaited to show.
                live.follow("u-8", "u-7")
                live.startBroadcast("u-7", "b1", viewers = 3)
                // Each key turns on one tool. `createFromStreamerTools` is what adds the "Schedule
                // a Show" row awaited below.
                live.setConfig(JsonParser.parseString(
                    """{"live": {"scheduledShows": {"enabled": true, "createFromStreamerTools": true}, "blockedUsers": {"enabled": true},
                    "streamerHistory": {"enabled": true}, "socialMedia": {"enabled": true}, "editMyDetails": {"enabled": true},
                    "nextDate": {"myDatesEnabled": true}}}""").asJsonObject)
                // The app's live base URL is read from this property. It is set before sign-in,
                // the startup initializers and the screen are created.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                // The screen is opened on broadcast b1, the one Kim started.
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b1")).setup().get()
                // Up to 20 s for the host name to read "Kim", which shows the broadcast has
                // loaded.
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Kim" }
                val page = screen.supportFragmentManager.fragments.first { it is LiveBroadcastFragment } as LiveBroadcastFragment

                page.getBroadcastCallbackHolder().showOwnProfile()
                // `sheet()` looks the fragment up again on each call, because it is added after
                // the tap and may not exist yet.
                fun sheet() = page.childFragmentManager.findFragmentByTag("LiveToolsDialogFragment") as LiveToolsDialogFragment?
                assertTrue(LaunchedApp.settleUntil(20_000) { sheet()?.view != null && followers(sheet()!!) == "1" })
                val items = sheet()!!.requireView().findViewById<RecyclerView>(R.id.sns_menu_items_list)
                // "Schedule a Show" appears only through the config, so waiting for it means the
                // configured rows are present before any click.
                assertTrue(LaunchedApp.settleUntil { titles(items).contains("Schedule a Show") })

                click(items, "Bouncers")
                // `nextStartedActivity` takes the oldest intent off the shadow's queue, so each
                // assertion checks the start caused by the click just before it.
                assertEquals(BouncersActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
                click(items, "Schedule a Show")
                assertEquals(CreateScheduledShowActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
                val app = LaunchedApp.application
                // Titles come from string resources, so the lookups match the strings the sheet
                // displays; each pair lists a row and the activity it must start.
                listOf(R.string.sns_live_tools_menu_block_list to BlockedUsersActivity::class.java,
                    R.string.sns_stream_history_title to StreamHistoryActivity::class.java,
                    R.string.sns_social_media to SocialMediaActivity::class.java,
                    R.string.sns_profile_edit_my_details to ProfileEditMyDetailsActivity::class.java).forEach { (title, screenClass) ->
                    click(items, app.getString(title))
                    assertEquals(screenClass.name, shadowOf(screen).nextStartedActivity?.component?.className)
                }
                // My dates opens a bottom sheet in the page's child fragment manager under the tag
                // "DatesFragment", not an activity.
                click(items, app.getString(R.string.sns_next_date_my_dates_title))
                assertTrue(LaunchedApp.settleUntil { page.childFragmentManager.findFragmentByTag("DatesFragment") is MyDatesBottomSheetFragment })
                click(items, app.getString(R.string.sns_live_tools_menu_send_feedback))
                // The feedback intent's EXTRA_TEXT must contain the line "CalriVex 3.14.1"
                // followed by a newline; the text itself is the failure message.
                val feedback = shadowOf(screen).nextStartedActivity.getStringExtra(android.content.Intent.EXTRA_TEXT)
                assertTrue(feedback, feedback!!.contains("CalriVex 3.14.1\n"))
                sheet()!!.requireView().findViewById<android.view.View>(R.id.sns_menu_favorites_count_label).performClick()
                assertEquals("io.wondrous.sns.followers.FavoritesActivity", shadowOf(screen).nextStartedActivity.component?.className)
                System.clearProperty("calrivex.live.url")
            }
        }
    }

    /**
     * The favorites label is a container; the count sits in its nested `sns_stat_count` text.
     */
    private fun followers(sheet: Fragment) = sheet.requireView().findViewById<android.view.View>(R.id.sns_menu_favorites_count_label)
        .findViewById<TextView>(R.id.sns_stat_count).text.toString()

    /**
     * Only rows attached as RecyclerView children are read, so entries scrolled out of the
     * screen's w411dp-h891dp window are absent.
     */
    private fun titles(items: RecyclerView) = (0 until items.childCount).map {
        items.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString()
    }

    private fun click(items: RecyclerView, title: String) {
        // If the title is missing, `indexOf` gives −1, `getChildAt` returns null, and
        // `performClick` throws a NullPointerException.
        items.getChildAt(titles(items).indexOf(title)).performClick()
        // After each click, settling lets the work it posted run before the next assertion or
        // lookup.
        LaunchedApp.settle(300)
    }
}
