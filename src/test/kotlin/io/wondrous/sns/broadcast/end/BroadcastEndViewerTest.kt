/*
 * Runs the viewer's end screen inside the signed-in app under Robolectric on a 411 by 891 dp
 * screen. The data comes from an AppApiServer and from the live server that SignedInHome exposes
 * as home.live. endScreen seeds the users, the config, two broadcasts and the gifts, then ends b1.
 * It then opens a session screen, adds a BroadcastEndViewerFragment with the stream page's
 * arguments, waits for the suggestions, and hands the fragment and live server to check. texts
 * gathers the shown TextView texts for an id, so assertions read what is on screen.
 */
package io.wondrous.sns.broadcast.end

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.broadcast.end.viewer.BroadcastEndViewerFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The viewer's end screen in the signed-in app, opened as the stream page opens it when a
 * broadcast ends (its id and whether the viewer follows the streamer): the streamer, the
 * broadcast's top gifters (all of them in the fans sheet) and the live streams suggested next,
 * from the stand-in gateway.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BroadcastEndViewerTest {

    /**
     * use closes home first and then the API server, also when check throws.
     */
    private fun endScreen(gifters: Map<String, Long>, check: (BroadcastEndViewerFragment, SnsLiveStandInServer) -> Unit) {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            // The main component of live-home lists the show, which home.open later finds by its
            // title.
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                home.live.apply {
                    // u-1 streams b1, the broadcast that ends. u-5 streams b5 with 9 viewers, the
                    // only live stream left to suggest. u-2 to u-4 are the gifters.
                    listOf("u-1" to "Ana", "u-2" to "Ben", "u-3" to "Cy", "u-4" to "Dee", "u-5" to "Eve")
                        .forEach { (id, name) -> addUser(id, "session-$id", name) }
                    setConfig(JsonParser.parseString("""{"economy": {"enabled": true, "gifts": {"enabled": true}},
                        "live": {"broadcastEnd": {"suggestionsEnabled": true}}}""").asJsonObject)
                    startBroadcast("u-1", "b1")
                    startBroadcast("u-5", "b5", viewers = 9)
                    // Gifts go to b1 before endBroadcast, so they count toward the ended
                    // broadcast's top gifters.
                    gifters.forEach { (id, diamonds) -> giftsSent("b1", id, diamonds) }
                    endBroadcast("b1")
                }
                val session = home.open("Morning Show")
                val end = BroadcastEndViewerFragment().apply {
                    arguments = Bundle().apply {
                        // false means the viewer does not follow u-1, the streamer of b1.
                        putString("arg_broadcast_id", "b1")
                        putBoolean("arg_broadcast_is_following", false)
                    }
                }
                // The fragment is added to the content view of the activity the show opened in.
                session.supportFragmentManager.beginTransaction().add(android.R.id.content, end).commit()
                // check starts only once Eve is the single suggestion shown.
                LaunchedApp.settleUntil { end.view?.texts(R.id.sns_broadcast_end_viewer_suggestions_name) == listOf("Eve") }
                check(end, home.live)
            }
        }
    }

    /**
     * The search is depth-first in child order, so results follow the layout order. A matching
     * TextView must also be shown, meaning it and all its ancestors are visible and attached to a
     * window.
     */
    private fun View.texts(id: Int): List<String> = when {
        this is TextView && this.id == id && isShown -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts(id) }
        else -> emptyList()
    }

    /** One test only: the live library's Parse client is set up once a process, on the first stand-in. */
    @Test
    fun theEndedStreamShowsItsStreamerTopGiftersAndLiveStreamsToFollowNext() = endScreen(
        mapOf("u-2" to 30L, "u-3" to 50L, "u-4" to 10L)
    ) { end, live ->
        val view = end.requireView()
        // The gifters and the streamer's name load separately, so each is awaited before the
        // assertions.
        LaunchedApp.settleUntil { view.texts(R.id.sns_broadcast_end_viewer_top_gifter_name).size == 3 }
        LaunchedApp.settleUntil { view.findViewById<TextView>(R.id.sns_end_name_msg).text.isNotEmpty() }
        assertEquals("Ana", view.findViewById<TextView>(R.id.sns_end_name_msg).text.toString())
        fun gifter(id: Int) = view.findViewById<View>(id).texts(R.id.sns_broadcast_end_viewer_top_gifter_name).single()
        // Ranked by diamonds: Cy with 50 takes gold, Ben with 30 silver, and Dee with 10 bronze.
        assertEquals(listOf("Cy", "Ben", "Dee"), listOf(R.id.end_broadcast_viewer_top_gifter_gold,
            R.id.end_broadcast_viewer_top_gifter_silver, R.id.end_broadcast_viewer_top_gifter_bronze).map(::gifter))
        assertEquals(listOf("Eve"), view.texts(R.id.sns_broadcast_end_viewer_suggestions_name))

        // a suggestion's follow tap follows its streamer
        view.findViewById<View>(R.id.sns_broadcast_end_viewer_suggestions_follow).performClick()
        // The follow is expected to land in u-7's following list and to hold only u-5, the
        // suggested streamer.
        LaunchedApp.settleUntil { live.following("u-7").isNotEmpty() }
        assertEquals(listOf("u-5"), live.following("u-7"))

        // all the top gifters: the fans sheet, on the ended broadcast's page
        view.findViewById<View>(R.id.see_all).performClick()
        // The sheet is looked up by tag on each call, so this returns null until the dialog is
        // shown.
        fun sheet() = end.parentFragmentManager.findFragmentByTag("BroadcastEndViewerAllViewersDialog")?.view
        LaunchedApp.settleUntil { sheet()?.texts(R.id.sns_top_gifter_full_name)?.size == 3 }
        assertEquals(listOf("Cy", "Ben", "Dee"), sheet()!!.texts(R.id.sns_top_gifter_full_name))
        // One stat label only, naming the ended broadcast as the scope of the figures.
        assertEquals(listOf("This broadcast"), sheet()!!.texts(R.id.sns_stat_label))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Set once for the class, before any test launches the app.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
