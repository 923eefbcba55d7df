/*
 * Runs one Robolectric test that starts a sign-on server and a live server that resolves sessions
 * through it, seeds a user, that user's broadcast b7 and a goals config, then builds the stream
 * screen for b7 and drives the create goal sheet shown over it. The live server's URL goes into a
 * system property before the startup initializers run and the screen is built. The nested use
 * blocks close both servers when the test body ends.
 */
package io.wondrous.sns.goals

import android.widget.EditText
import android.widget.TextView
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The create goal sheet over a stream screen, shown as the streamer's menu shows it: the amount
 * steps by 10 between the live config's initial amount and its maximum, and "Create goal" sets the
 * goal of the screen's broadcast at the live gateway (stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class CreateGoalSheetTest {

    @Test
    fun theSheetStepsTheAmountWithinTheConfigAndCreatesTheGoal() {
        // The live server is given the sign-on server's user lookup, so the session the app signs
        // in with maps to a user it knows.
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.startBroadcast("u-7", "b7")
                // This config fixes the sheet's range: the amount starts at 100 and may rise to
                // 120, two steps of 10.
                live.setConfig(JsonParser.parseString(
                    """{"live": {"goals": {"enabled": true, "canCreate": true, "diamonds": {"initialStepAmount": 100, "max": 120}}}}""").asJsonObject)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b7")).setup().get()
                // Waits until the host name shows the seeded user's name, so the screen has loaded
                // b7 before the sheet opens over it.
                assertTrue(LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Kim" })

                val sheet = CreateGoalDialog()
                sheet.show(screen.supportFragmentManager, "CreateGoalDialog")
                fun amount() = sheet.view?.findViewById<TextView>(R.id.sns_goals_amount)?.text?.toString()
                assertTrue(LaunchedApp.settleUntil { amount() == "100" })
                val view = sheet.requireView()
                val minus = view.findViewById<android.view.View>(R.id.sns_goals_minus_button)
                val plus = view.findViewById<android.view.View>(R.id.sns_goals_plus_button)
                // At the initial amount the sheet is at its lower bound, so minus starts disabled.
                assertFalse(minus.isEnabled)

                // Two steps go from 100 to 110 to 120, which reaches the config's maximum and
                // disables plus.
                plus.performClick()
                plus.performClick()
                LaunchedApp.settle()
                assertEquals("120", amount())
                assertFalse(plus.isEnabled)
                assertTrue(minus.isEnabled)

                view.findViewById<EditText>(R.id.sns_goals_question_input).setText("New camera")
                view.findViewById<android.view.View>(R.id.sns_goals_action_button).performClick()
                assertTrue(LaunchedApp.settleUntil { live.goals("b7").isNotEmpty() })
                // The server records each goal as its title and amount, so the typed title and the
                // final amount give this one entry.
                assertEquals(listOf("New camera: 120"), live.goals("b7"))
                // Cleared so that later tests in the same process don't read this server's URL.
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
