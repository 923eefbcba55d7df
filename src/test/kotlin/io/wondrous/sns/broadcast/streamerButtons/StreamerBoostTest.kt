/*
 * Runs the app against an SSO server and a live server started in the test, with user u-7 owning a
 * 25-second boost. It starts a broadcast on LiveStreamActivity's broadcaster intent, activates the
 * boost and watches the streamer menu. It checks the overflow button's icon resource and the
 * consumables feedback item, first while the boost runs and again after it ends. Both servers are
 * closed by their use blocks.
 */
package io.wondrous.sns.broadcast.streamerButtons

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonParser
import com.meetme.broadcast.BroadcastService
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.start.BroadcastStartFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.views.SnsStreamerMenuView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The live streamer's timed boost: while the boost that the streamer activated runs, their menu's
 * overflow button shows the boost icon and the consumables feedback item; when its time is up both go.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamerBoostTest {

    @Test
    fun overflowShowsTheRunningBoostUntilItEnds() {
        // The live server looks up the user of a session through the SSO server's userOfSession.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.setConfig(JsonParser.parseString(
                    """{"levels": {"streamer": {"enabled": true}},
                    "consumables": {"streamerActiveItemFeedbackEnabled": true, "assetsBaseUrl": "https://assets.test/"}}""").asJsonObject)
                live.addStreamerLevel("rookie")
                // The boost lasts 25 seconds. The first wait allows 25 seconds and the second 40,
                // which outlasts the boost's end.
                live.addTimedBoost("boost-2x", "b-2x", "Double diamonds", durationSeconds = 25)
                live.giveItem("u-7", "boost-2x")
                // Set before the startup initializers run, so the app talks to this live server's
                // API.
                System.setProperty("calrivex.live.url", live.apiUrl)
                // The user is signed in through the SSO server before the initializers run.
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                // the streamer goes live on the stream screen's broadcaster mode, its host in the app's broadcast service
                val app = LaunchedApp.application
                shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
                val bind = Intent(app, BroadcastService::class.java)
                val service = Robolectric.buildService(BroadcastService::class.java, bind).create().get()
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName(app, BroadcastService::class.java), service.onBind(bind))
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java, LiveStreamActivity.createBroadcasterIntent(app)).setup().get()
                fun startPage() = all(screen.supportFragmentManager).filterIsInstance<BroadcastStartFragment>().firstOrNull { it.view != null }
                assertTrue("no start page", LaunchedApp.settleUntil(20_000) { startPage() != null })
                // the boost the streamer activated runs as they go live
                live.activateBoost("u-7", "boost-2x")
                startPage()!!.requireView().findViewById<View>(R.id.sns_broadcast_start_go_live).performClick()

                val bar = screen.findViewById<SnsStreamerMenuView>(R.id.sns_live_broadcast_streamer_menu)
                // True when the bar is shown, the feedback item's visibility equals feedback, and
                // the overflow drawable was created from icon's resource id. A missing drawable
                // makes the comparison false.
                fun shows(icon: Int, feedback: Boolean) = bar.isShown && bar.findMenuItem(R.id.consumablesFeedbackBtn)!!.isVisible == feedback &&
                    bar.findViewById<ImageButton>(R.id.sns_overflow_menu_icon).drawable?.let { shadowOf(it).createdFromResId } == icon
                assertTrue("no boost shown", LaunchedApp.settleUntil(25_000) { shows(R.drawable.sns_ic_streamer_overflow_boost, true) })
                // the boost's time passes: the button and menu go back
                assertTrue("boost still shown", LaunchedApp.settleUntil(40_000) { shows(R.drawable.sns_ic_menu_overflow, false) })
                System.clearProperty("calrivex.live.url")
            }
        }
    }

    /**
     * Depth-first list of fragments, each followed by those of its child managers.
     */
    private fun all(fragments: FragmentManager): List<Fragment> = fragments.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
}
