package io.wondrous.sns.battles

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.battles.challenges.BattlesChallengesFragment
import io.wondrous.sns.data.model.battles.BattleChallengeMessage
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.streamer.standInTmgApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The battle challenges sheet in the signed-in app, shown as a host shows it: a challenge that
 * another streamer sent through the stand-in gateway is listed, and unticking "accept challenges"
 * makes the gateway refuse the next one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BattlesChallengesSheetTest {

    @Test
    fun aReceivedChallengeIsListedAndChallengesCanBeTurnedOff() {
        // The show is registered and placed in the "live-home" main component, so home.open can
        // find it by its title.
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                home.live.addUser("u2", "session-2", "Bob")
                home.live.startBroadcast("u-7", "b7")
                home.live.startBroadcast("u2", "b2")
                home.live.addBattleTag("music")
                // This client uses Bob's session, so the challenges it sends come from u2.
                val bob = standInTmgApi(home.live, "session-2").battlesApi()
                bob.updateChallenge("ch1", "b2", 2, "u-7", "music", 120).blockingAwait()
                val session = home.open("Morning Show")
                SnsLive.from(session)
                // The message mirrors the challenge stored on the gateway: battle ch1 from u2 on
                // the "music" tag with 120-second rounds.
                val message = object : BattleChallengeMessage {
                    override val challengeId = "music"
                    override val battleId = "ch1"
                    override val challengerId = "u2"
                    override val roundDurationSeconds = 120
                    override val wins = 0
                }
                // The null in fourth place is the status that the second test sets to 1 for
                // matchmaking; here no battle is pending.
                val sheet = BattlesChallengesFragment.newInstance("b7", listOf(message), false, null, null)
                sheet.show(session.supportFragmentManager)

                val list = { sheet.view?.findViewById<RecyclerView>(R.id.sns_battles_challenges_rv) }
                // The settle result is not asserted; if the list stays empty, getChildAt(0) fails
                // on the next line.
                LaunchedApp.settleUntil { (list()?.childCount ?: 0) > 0 }
                assertEquals("Bob", list()!!.getChildAt(0).findViewById<TextView>(R.id.sns_challenger_name).text.toString())

                val accept = sheet.requireView().findViewById<CheckBox>(R.id.sns_accept_challenges_checkbox)
                // Waiting until the box is ticked ensures the click turns challenges off rather
                // than on.
                LaunchedApp.settleUntil { accept.isChecked }
                accept.performClick()
                // The lambda is true once Bob's new challenge ch2 is rejected. settleUntil re-runs
                // it, because the unticked setting has to reach the gateway first, and its result
                // is asserted.
                val refused = {
                    runCatching { bob.updateChallenge("ch2", "b2", 2, "u-7", "music", 120).blockingAwait() }.isFailure
                }
                assertTrue(LaunchedApp.settleUntil(condition = refused))
            }
        }
    }

    @Test
    fun whileABattleIsPendingARowOffersNoAccept() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                home.live.addUser("u2", "session-2", "Bob")
                home.live.startBroadcast("u-7", "b7")
                home.live.startBroadcast("u2", "b2")
                home.live.addBattleTag("music")
                standInTmgApi(home.live, "session-2").battlesApi().updateChallenge("ch1", "b2", 2, "u-7", "music", 120).blockingAwait()
                val session = home.open("Morning Show")
                SnsLive.from(session)
                val message = object : BattleChallengeMessage {
                    override val challengeId = "music"
                    override val battleId = "ch1"
                    override val challengerId = "u2"
                    override val roundDurationSeconds = 120
                    override val wins = 0
                }
                // the host is already looking for an opponent (status 1: matchmaking)
                val sheet = BattlesChallengesFragment.newInstance("b7", listOf(message), false, 1, null)
                sheet.show(session.supportFragmentManager)

                val list = { sheet.view?.findViewById<RecyclerView>(R.id.sns_battles_challenges_rv) }
                LaunchedApp.settleUntil { (list()?.childCount ?: 0) > 0 }
                // With status 1 passed in, the challenger's row must hide its accept button.
                assertFalse(list()!!.getChildAt(0).findViewById<View>(R.id.sns_challenge_accept).isVisible)
            }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // @BeforeClass on a companion function with @JvmStatic runs once before this class's
            // tests.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
