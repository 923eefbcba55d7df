package io.wondrous.sns.polls

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A viewer on a stream sees the timed poll that the streamer starts and votes on it: the vote
 * (the poll's vote product, negotiated and spent as an inventory item) counts at the live gateway
 * (stand-in), costs the product's credits, and the poll shows the new score.
 */
@RunWith(RobolectricTestRunner::class)
class PollVoteTest {

    @Test
    fun aViewerVotesOnTheStreamersPoll() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim", credits = 100)
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2")
                live.addPollVoteProduct("vote10", credits = 10, diamonds = 10)
                live.setConfig(JsonParser.parseString(
                    """{"live": {"polls": {"enabled": true, "showTimer": true, "pollDurationSeconds": 60}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                // the page listens to the streamer's topic once it shows the broadcast
                assertTrue(LaunchedApp.settleUntil(20_000) {
                    live.publish("/general/user/u-9", JsonObject().apply { addProperty("type", "ping") }) > 0
                })

                live.createPoll("p1", "u-9", "b2", "Best song?", listOf("Blue", "Red"), diamondsPerVote = 10, durationSeconds = 60)
                fun text(id: Int) = screen.findViewById<TextView>(id)?.text?.toString()
                assertTrue(LaunchedApp.settleUntil(20_000) { text(R.id.sns_poll_title) == "Best song?" })
                screen.findViewById<View>(R.id.sns_poll_option_a).performClick()
                assertTrue("scores ${live.pollScores("p1")}, shown ${text(R.id.sns_poll_count_option_a)}", LaunchedApp.settleUntil(20_000) {
                    live.pollScores("p1") == listOf(1, 0) && text(R.id.sns_poll_count_option_a) == "100% (1)"
                })
                assertEquals(90L, live.balance("u-7"))
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
