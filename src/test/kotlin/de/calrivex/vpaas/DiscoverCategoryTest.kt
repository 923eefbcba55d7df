/*
 * Adds a second live broadcast and a discover category that holds it alongside the base class's
 * broadcast, and limits the feed to the discover tab. It then taps the view-all target of the
 * category's row and checks the category screen that opens, both its title and the viewer counts
 * it lists.
 */
package de.calrivex.vpaas

import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.renmezo.calrivex.R
import io.wondrous.sns.feed2.discover.LiveFeedDiscoverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A discover row's 'view all' (on the discover tab that the config names) opens its category: the
 * category screen, titled by it, lists the category's live broadcasts from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DiscoverCategoryTest : LiveFeedScreens() {

    @Test
    fun viewAllOfADiscoverRowOpensItsCategory() {
        live.addUser("u-5", "none", "Lu")
        // b-5 gets 30 viewers so that its card can be told apart from b-9's, which LiveFeedScreens
        // starts with 12 viewers.
        live.startBroadcast("u-5", "b-5", viewers = 30)
        live.addDiscoverCategory("Music", "music", "b-9", "b-5", marquee = true)
        // With only discover named, the feed has a single tab, so the Music row is reachable
        // without switching tabs.
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["discover"]}}}""").asJsonObject)
        val session = openTheFeed()
        assertTrue(LaunchedApp.settleUntil(20_000) { session.cardShowing("Music") != null })

        // The click goes to the view-all target found by id inside the Music card, not to the card
        // itself.
        views(session.cardShowing("Music")!!).first { it.id == R.id.view_all_click_target }.performClick()
        val category = LaunchedApp.startRequested(LiveFeedDiscoverActivity::class.java).get()

        assertEquals("Music", category.title.toString())
        fun texts() = views(category.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()
        // This passes once both counts show: 12 from b-9 and 30 from b-5. texts() is a local
        // function, so each poll reads the shown views again.
        assertTrue(LaunchedApp.settleUntil(20_000) { texts().containsAll(listOf("12", "30")) })
    }
}
