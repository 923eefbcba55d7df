/*
 * Checks the streamer's timed poll sheet inside a real stream screen. The sign-in and live servers
 * are opened with use, so both close when the test ends. The live server gets user u-7
 * broadcasting b7, vote products of 10, 20 and 50 credits, and a config with variable pricing and
 * an initial price of 20. After sign-in and start-up, the stream activity is built for b7; once
 * the host name shows, the sheet is opened, its price picker checked, its fields filled and its
 * start button tapped.
 */
package io.wondrous.sns.polls

import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.polls.start.PollsWithTimerStartDialog
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The streamer's timed poll sheet over their stream screen: with variable pricing on, its price
 * picker starts at the live config's initial price among the gateway's vote products, and
 * "Start poll" starts the poll at the live gateway (stand-in) and closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class PollsWithTimerStartSheetTest {

    @Test
    fun theSheetPicksThePriceAndStartsThePoll() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.startBroadcast("u-7", "b7")
                // Three vote products, ids vote10, vote20 and vote50, each with equal credits and
                // diamonds.
                listOf(10, 20, 50).forEach { live.addPollVoteProduct("vote$it", credits = it, diamonds = it) }
                live.setConfig(JsonParser.parseString(
                    """{"live": {"polls": {"enabled": true, "variablePricingEnabled": true, "initialVariablePrice": 20, "pollDurationSeconds": 60}}}""").asJsonObject)
                // Set before runStartupInitializers, so start-up code sees the live server's URL.
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                // Built directly through Robolectric for broadcast b7, which u-7 started above.
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b7")).setup().get()
                // The host name from the live server shows once the stream screen has loaded the
                // broadcast.
                assertTrue(LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Kim" })

                val sheet = PollsWithTimerStartDialog()
                sheet.show(screen.supportFragmentManager, "PollsWithTimerStartDialog")
                // Null until the sheet's view exists, so it can be polled safely in settleUntil.
                fun price() = sheet.view?.findViewById<TextView>(R.id.sns_poll_seekbar_text)?.text?.toString()
                // The initial price of 20 from the config is shown once the vote products have
                // loaded.
                assertTrue(LaunchedApp.settleUntil(20_000) { price() == "20 credits per vote" })
                val view = sheet.requireView()
                // Three prices give seek positions 0 to 2, so max is 2, and 20 is the second
                // price, so progress is 1.
                assertEquals(listOf(View.VISIBLE, 2, 1), view.findViewById<SeekBar>(R.id.sns_poll_seekbar)
                    .let { listOf(view.findViewById<View>(R.id.sns_polls_seekbar_container).visibility, it.max, it.progress) })

                val start = view.findViewById<View>(R.id.sns_action_button)
                view.findViewById<EditText>(R.id.sns_poll_question_input).setText("Best song?")
                view.findViewById<EditText>(R.id.sns_poll_option_a).setText("Blue")
                view.findViewById<EditText>(R.id.sns_poll_option_b).setText("Red")
                // Enabled once the question and both options are filled in.
                assertTrue(start.isEnabled)
                start.performClick()
                // Succeeds only when the server holds one poll and the sheet has dismissed itself.
                assertTrue(LaunchedApp.settleUntil(20_000) { live.pollIds().size == 1 && !sheet.isAdded })
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
