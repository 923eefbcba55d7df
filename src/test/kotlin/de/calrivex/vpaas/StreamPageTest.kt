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

/**
 * A viewer opens a live broadcast as the app starts the stream screen: the page of the broadcast
 * (BroadcastFragment) shows its streamer over the video and the header the viewers; the broadcast
 * and the live config come from the live library's server (stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class StreamPageTest {

    @Test
    fun theBroadcastsPageShowsItsStreamer() {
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

                fun text(id: Int) = screen.findViewById<TextView>(id)?.text?.toString()
                LaunchedApp.settleUntil(20_000) { text(R.id.sns_video_host_name) == "Lea" }
                assertEquals("Lea", text(R.id.sns_video_host_name))
                assertEquals("12", text(R.id.sns_live_broadcast_viewers))
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
