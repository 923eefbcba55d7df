/*
 * Shows the battles start sheet inside the signed-in app and follows its path from the opponent
 * list to the tag sheet. Battles config enables the challengers list, and host u-7 follows Bob and
 * Cid, of whom only Bob is broadcasting. The test waits until the opponent list has rows and
 * checks it names only Bob. It then taps that row, waits for the tag dialog in the sheet's child
 * fragment manager, and checks that it lists the single seeded tag.
 */
package io.wondrous.sns.battles

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.battles.start.BattlesStartDialog
import io.wondrous.sns.battles.tags.BattlesTagDialog
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The battles start sheet in the signed-in app, shown as a host shows it: it lists the live
 * streamers the user follows from the stand-in gateway, and a tap on one opens the tag sheet with
 * the gateway's tags.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BattlesStartSheetTest {

    @Test
    fun theSheetListsTheFollowedLiveStreamersAndATapOpensTheTags() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                // The start sheet shows its favourites list only with this battles config flag
                // set.
                home.live.setConfig(JsonParser.parseString("""{"battles": {"displayChallengersList": true}}""").asJsonObject)
                home.live.addUser("u2", "session-2", "Bob")
                home.live.addUser("u3", "session-3", "Cid")
                // Only u2 broadcasts. Cid is followed but not live, so the expected opponents are
                // ["Bob"].
                home.live.startBroadcast("u2", "b2")
                home.live.follow("u-7", "u2")
                home.live.follow("u-7", "u3")
                // One tag is seeded, so the tag sheet is expected to show exactly one row.
                home.live.addBattleTag("music")
                val session = home.open("Morning Show")
                SnsLive.from(session)
                val sheet = BattlesStartDialog()
                sheet.show(session.supportFragmentManager, "BattlesStartDialog")

                val opponents = { sheet.view?.findViewById<RecyclerView>(R.id.sns_battles_start_favorites) }
                LaunchedApp.settleUntil { (opponents()?.childCount ?: 0) > 0 }
                assertEquals(listOf("Bob"), names(opponents()!!, R.id.sns_battles_opponent_name))

                opponents()!!.getChildAt(0).performClick()
                // The tag dialog is looked up in the sheet's child fragment manager by the tag
                // "BattlesTagDialog"; the safe cast yields null until it has been added.
                val tags = { sheet.childFragmentManager.findFragmentByTag("BattlesTagDialog") as? BattlesTagDialog }
                LaunchedApp.settleUntil { tagList(tags())?.childCount ?: 0 > 0 }
                assertEquals(1, tagList(tags())!!.childCount)
            }
        }
    }

    /**
     * Returns null while the dialog is absent or its view has not been created yet.
     */
    private fun tagList(tags: Fragment?) = tags?.view?.findViewById<RecyclerView>(R.id.sns_battles_parameters_recycler_view)

    /**
     * Reads names only from the rows currently attached to the RecyclerView, in layout order.
     */
    private fun names(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
