/*
 * Opens the stream screen for Lea's broadcast b2, waits for the host name and checks that no
 * end-screen name is present. It then ends the broadcast at the live server and waits until the
 * end screen names Lea. The final assertEquals, not the waits, decides the outcome.
 */
package de.calrivex.vpaas

import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A viewer watches a live broadcast on the stream screen as the app opens it; the streamer ends
 * the broadcast (at the live library's server, stand-in) and the page shows the viewer's end
 * screen with the streamer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamEndTest {

    @Test
    fun theEndScreenShowsWhenTheWatchedBroadcastEnds() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                // Null when the view is absent from the screen's hierarchy, which is how the
                // missing end screen is detected before the broadcast ends.
                fun text(id: Int) = screen.findViewById<TextView>(id)?.text?.toString()
                LaunchedApp.settleUntil(20_000) { text(R.id.sns_video_host_name) == "Lea" }
                assertEquals(null, text(R.id.sns_end_name_msg))

                // The broadcast is ended at the live server, not through the screen.
                live.endBroadcast("b2")
                // A longer bound than the load wait above: 30_000 against 20_000.
                LaunchedApp.settleUntil(30_000) { text(R.id.sns_end_name_msg) == "Lea" }
                assertEquals("Lea", text(R.id.sns_end_name_msg))
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
