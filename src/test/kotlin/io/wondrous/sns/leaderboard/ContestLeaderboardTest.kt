package io.wondrous.sns.leaderboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.leaderboard.main.LeaderboardDialogFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The leaderboard of a running contest in the signed-in app: its data come from the live library's
 * data component, which asks the gateway; there the users are ranked by the diamonds of the gifts
 * they were sent while the contest ran.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ContestLeaderboardTest {

    @Test
    fun theContestLeaderboardRanksTheUsersByTheGiftsTheyWereSent() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.apply {
                    addUser("u-7", "none", "Kim", credits = 500)
                    addUser("u-1", "s-1", "Ann")
                    addUser("u-2", "s-2", "Ben")
                    addGift("rose", "Rose", 50)
                    addContest("spring", "Spring Cup", System.currentTimeMillis() - 60_000, System.currentTimeMillis() + 3_600_000)
                    setConfig(JsonParser.parseString("""{"contests": {"enabled": true}, "leaderboard": {"globalLeaderboardEnabled": false}}""").asJsonObject)
                }
                val session = home.open("Morning Show")
                val gifts = SnsLive.from(session).repositories.gifts()
                // Ben is sent a rose before the contest's leaderboard is asked for, Ann two
                listOf("u-2", "u-1", "u-1").forEach { gifts.sendGift("b1", "rose", "", it).blockingGet() }

                val dialog = LeaderboardDialogFragment()
                dialog.show(session.supportFragmentManager, "leaderboard")
                val names = {
                    dialog.view?.findViewById<RecyclerView>(R.id.sns_leaderboard_list)?.let { list ->
                        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.snsLbUserName)?.text?.toString() }
                    }
                }
                LaunchedApp.settleUntil { names() == listOf("Ann", "Ben") }
                assertEquals(listOf("Ann", "Ben"), names())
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
