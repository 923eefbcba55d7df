/*
 * Walks from the home screen to a stream and follows its streamer. The app API holds a show, a
 * lane of streams tagged t1, broadcast b2 by Lea, and a legal overlay for "de"; the live server
 * holds Lea broadcasting b2. The test opens the lane, taps Lea and accepts the overlay. It then
 * takes the LiveStreamActivity whose start was requested. On that screen, tapping the streamer's
 * name opens the mini profile, and its follow button is tapped twice. The country check is
 * redirected once, in `@BeforeClass`, before the test runs.
 */
package io.wondrous.sns.miniprofile

import android.widget.Button
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.home.SignedInHome
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.MiniProfileDialogFragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * Following a streamer, from the launcher: a stream of a home lane opens (after the legal overlay)
 * the stream page, whose streamer opens the mini profile; its follow button follows the streamer
 * through the live library's follows (the Parse server of the live stand-in) and, tapped again,
 * unfollows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MiniProfileFollowTest {

    @Test
    fun theStreamersMiniProfileFollowsAndUnfollowsThem() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            // The lane lists tag t1, which the home is given as "Gaming" below, so broadcast b2,
            // tagged t1, appears in it.
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show"),
                api.streamsLaneComponent("lane1", "Gaming Streams", listOf("t1"))))
            api.addBroadcast(AppApiServer.Broadcast("b2", "Lea", null, 12, mapOf("t1" to "Gaming"), emptyList(), false))
            // A legal overlay is configured for "de", so tapping the stream shows it before the
            // stream page opens.
            api.setLegalOverlay("de", "<html><body><p>Streaming rules</p></body></html>")
            SignedInHome(api, listOf(Tag("t1", "Gaming"))).use { home ->
                home.live.addUser("u-9", "none-9", "Lea")
                // u-9 and b2 match the app API's broadcast, so the live screen finds Lea as the
                // streamer.
                home.live.startBroadcast("u-9", "b2", viewers = 12)
                // androidx.startup's provider runs the manifest's initializers as the app starts
                LaunchedApp.application.runStartupInitializers()
                val session = home.open("Gaming Streams")
                session.awaitText("Lea")
                session.click("Lea")
                val accept = LaunchedApp.application.getString(R.string.live_legal_overlay_accept)
                session.awaitText(accept, 20_000)
                session.click(accept)
                // Accepting does not open the screen directly. The test waits for the start
                // request, and the requested LiveStreamActivity is then built from it.
                LaunchedApp.awaitStartRequest()
                val screen = LaunchedApp.startRequested(LiveStreamActivity::class.java).get()
                assertTrue(LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name)?.text?.toString() == "Lea" })

                screen.findViewById<TextView>(R.id.sns_live_broadcast_streamer_name).performClick()
                var follow: Button? = null
                // `follow` is assigned inside the wait. `takeIf` keeps the button only once it is
                // both shown and enabled, so the tap below happens on a ready button.
                assertTrue("no mini profile", LaunchedApp.settleUntil {
                    follow = (screen.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG) as? MiniProfileDialogFragment)
                        ?.view?.findViewById<Button>(R.id.sns_mini_profile_follow)?.takeIf { it.isShown && it.isEnabled }
                    follow != null
                })
                follow!!.performClick()
                // The expected follower list is ["u-7"], the signed-in user. The wait also
                // requires the label to change to "Following".
                assertTrue(LaunchedApp.settleUntil { home.live.followers("u-9") == listOf("u-7") && follow!!.text.toString() == "Following" })
                follow!!.performClick()
                // A second tap on the same button unfollows, leaving u-9 with no followers.
                assertTrue(LaunchedApp.settleUntil { home.live.followers("u-9").isEmpty() })
            }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
