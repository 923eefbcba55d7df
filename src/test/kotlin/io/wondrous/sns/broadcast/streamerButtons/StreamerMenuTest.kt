/*
 * Drives the streamer's live menu end to end in a Robolectric activity. A sign-on server and a
 * live server are started, the live config fixes the bar's and the overflow's orders, and the app
 * is pointed at the live server through a system property before its startup initializers run. The
 * broadcast service is bound by hand so the stream screen can host a broadcast, and then the start
 * page's go-live button is clicked. Every fragment view created on the screen is recorded by tag
 * in opened. After each click, closeOpened waits on that map and dismisses the sheet, so the next
 * click starts from a bare bar.
 */
package io.wondrous.sns.broadcast.streamerButtons

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.meetme.broadcast.BroadcastService
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.LiveBroadcastFragment
import io.wondrous.sns.broadcast.start.BroadcastStartFragment
import io.wondrous.sns.levels.progress.streamer.LevelStreamerProgressDialogFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.views.SnsStreamerMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The live streamer's menu: once the streamer has gone live on the stream screen's broadcaster mode,
 * its bar shows the buttons of the config's order, and each button and overflow item opens its sheet
 * (timed poll, goal, battles start, effects, guest requests; settings with the config's settings,
 * leaderboards, level, challenges, follower blast).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamerMenuTest {

    @Test
    fun eachMenuItemOpensItsSheet() {
        // Both servers are closed by use when the block ends, including when an assertion inside
        // it fails.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.setConfig(JsonParser.parseString(
                    """{"streamerButtonsSort": ["polls", "goals", "battles", "magicMenu", "guest"],
                    "streamerOverflowSort": ["streamerSettings", "leaderboard", "rank", "challenges", "favoriteBlast"],
                    "streamerSettingsSort": ["hearts", "mirror"], "streamerHeartsEnabled": true,
                    "leaderboard": {"globalLeaderboardEnabled": false}, "battles": {"enabled": true, "canStartBattle": true},
                    "faceUnity": {"enabled": true}, "challenges": {"enabled": true, "onboarding": {"enabled": true}},
                    "live": {"guestStreaming": {"enabled": true}, "polls": {"enabled": true}, "goals": {"enabled": true}, "fanBlast": {"enabled": true}}}""").asJsonObject)
                // The app reads the live server's address from this property, so it must be set
                // before the startup initializers below.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                // the streamer goes live on the stream screen's broadcaster mode, its host in the app's broadcast service
                val app = LaunchedApp.application
                // Declares a camera on the Robolectric package manager before the screen starts in
                // broadcaster mode.
                shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
                // Robolectric does not start services on bindService. The service is built here
                // and its binder is registered for this intent, so a bind from the app receives
                // the result of service.onBind.
                val bind = Intent(app, BroadcastService::class.java)
                val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, BroadcastService::class.java), service.onBind(bind))
                // Built but not yet set up, so the lifecycle callbacks below are in place before
                // any fragment view is created.
                val controller = Robolectric.buildActivity(LiveStreamActivity::class.java, LiveStreamActivity.createBroadcasterIntent(app))
                controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                        // The recursive registration (the true below) also catches child
                        // fragments. Fragments without a tag are not recorded, and a later view
                        // under the same tag replaces the earlier one.
                        f.tag?.let { opened[it] = v }
                    }
                }, true)
                val screen = controller.setup().get()
                // Searches the whole fragment tree and takes only a start fragment that already
                // has its view.
                fun startPage() = all(screen.supportFragmentManager).filterIsInstance<BroadcastStartFragment>().firstOrNull { it.view != null }
                assertTrue("no start page", LaunchedApp.settleUntil(20_000) { startPage() != null })
                // The go-live click is what makes the live server hold a broadcast for u-7, which
                // the wait below checks.
                startPage()!!.requireView().findViewById<View>(R.id.sns_broadcast_start_go_live).performClick()
                val stream = screen.supportFragmentManager.findFragmentByTag(LiveBroadcastFragment.TAG) as LiveBroadcastFragment

                // the bar holds the buttons of the config's order
                val bar = screen.findViewById<SnsStreamerMenuView>(R.id.sns_live_broadcast_streamer_menu)
                // Same order as streamerButtonsSort, so the i-th id is the button for the config's
                // i-th entry.
                val buttons = listOf(R.id.pollsBtn, R.id.goalsBtn, R.id.battlesBtn, R.id.magicMenu, R.id.guestBtn)
                // Waits for exactly one broadcast on the server and for the bar with all five
                // buttons shown. Mute is not in the order, so its button must be gone.
                assertTrue("no menu", LaunchedApp.settleUntil(20_000) {
                    live.liveBroadcastsOf("u-7").size == 1 && bar.isShown && buttons.all { bar.findViewById<View>(it).isShown } &&
                        bar.findViewById<View>(R.id.muteButton).visibility == View.GONE
                })

                // Pairs by position: polls with pollsBtn, goals with goalsBtn, and so on to the
                // guest button with the tag GuestRequestsFragment.
                listOf("polls", "goals", "battles", "magicMenu", "GuestRequestsFragment").zip(buttons).forEach { (tag, button) ->
                    bar.findViewById<View>(button).performClick()
                    closeOpened(stream, tag)
                }
                // Each pair is an overflow row's visible title and the tag its sheet is recorded
                // under. The levels sheet's tag comes from its class constant.
                listOf("Settings" to "streamerSettings", "Leaderboard" to "leaderboard", "Levels" to LevelStreamerProgressDialogFragment.TAG,
                    "Challenges" to "challenges", "Favorites blast" to "FollowerBlastDialogFragment").forEach { (title, tag) ->
                    bar.overflowView.performClick()
                    // RecyclerView adds rows only on layout, so it is measured and laid out by
                    // hand before its children are read.
                    val list = shadowOf(screen.application).latestPopupWindow.contentView as RecyclerView
                    list.measure(0, 0)
                    list.layout(0, 0, 600, 1200)
                    (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.sns_menu_item_text) }
                        .first { it.text.toString() == title }.performClick()
                    closeOpened(stream, tag)
                    // streamerSettingsSort names two settings, hearts and mirror, so the settings
                    // sheet's button container must hold exactly two children.
                    if (tag == "streamerSettings") assertEquals(2, opened.getValue(tag).findViewById<LinearLayout>(R.id.buttonsContainer).childCount)
                }
                System.clearProperty("calrivex.live.url")
            }
        }
    }

    /**
     * Depth first: each fragment comes before the fragments of its child manager, at any depth.
     */
    private fun all(fragments: FragmentManager): List<Fragment> = fragments.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /** The views of the screen's fragments by tag, as they were made. */
    private val opened = mutableMapOf<String, View>()

    /**
     * The sheet under [tag] opened with its view (the level sheet closes itself on the stand-in's
     * missing levels); one still open is closed before the next item.
     */
    private fun closeOpened(stream: Fragment, tag: String) {
        // The tag doubles as the failure message. Waits up to 20 seconds for the sheet's view to
        // have been created.
        assertTrue(tag, LaunchedApp.settleUntil(20_000) { tag in opened })
        (all(stream.requireActivity().supportFragmentManager).firstOrNull { it.tag == tag } as DialogFragment?)?.dismiss()
        // Lets the dismissal finish before the next click.
        LaunchedApp.settle()
    }
}
