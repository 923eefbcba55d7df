/*
 * Builds the stream screen for broadcast b1 of streamer u-7 against a live server that resolves
 * users through the sign-in server's sessions (mira::userOfSession). It waits for the host name,
 * hands the screen its own broadcast, opens u-8's mini profile and taps its block action. The test
 * passes once the live server lists u-8 as the only user u-7 has blocked. The live URL property
 * must be set before the startup initializers and the screen run, so that the app's live client
 * talks to this server.
 */
package de.calrivex.vpaas

import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.miniprofile.ProfileActionButton
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.MiniProfileDialogFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The streamer blocks a viewer from the viewer's mini profile on their stream screen as the app
 * opens it: the block reaches the live library's server (stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamBlockTest {

    @Test
    fun theStreamerBlocksAViewerFromTheirMiniProfile() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-8", "none-8", "Ben")
                // Kim (u-7) is the streamer of b1, so the block below is recorded under u-7.
                live.startBroadcast("u-7", "b1", viewers = 3)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                LaunchedApp.runBroadcastService()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b1")).setup().get()
                // The host name reading Kim shows that the screen has loaded b1's broadcast before
                // the broadcast callback is used.
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Kim" }
                // the streamer's own broadcast, as starting it hands it to the screen
                screen.broadcastCallback.onBroadcastCreated(screen.broadcastCallback.broadcast)

                // a tap on the viewer's chat message opens their mini profile so
                screen.broadcastCallback.showUserProfile("u-8", null, null, true)
                // Set inside the wait below so that the button found there can be clicked after
                // it.
                var block: ProfileActionButton? = null
                assertTrue("no block button", LaunchedApp.settleUntil(20_000) {
                    // Null until the dialog under MiniProfileDialogFragment.TAG has a view whose
                    // action button is shown and set to BLOCK, so the wait keeps polling while the
                    // profile loads.
                    block = (screen.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG) as? MiniProfileDialogFragment)?.view
                        ?.findViewById<ProfileActionButton>(R.id.sns_mini_profile_action)?.takeIf { it.isShown && it.buttonType == ProfileActionButton.ButtonType.BLOCK }
                    block != null
                })
                block!!.performClick()
                // Exact list equality: u-8 must be the only entry in u-7's block list.
                assertTrue(LaunchedApp.settleUntil(20_000) { live.blocked("u-7") == listOf("u-8") })
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
