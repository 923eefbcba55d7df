package de.calrivex.vpaas

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.feed2.FeedFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The live feed's tabs from the launcher: a signed-in user opens the LIVE tab, browses all streams
 * and accepts the legal requirements; the trending tab lists the broadcast that a streamer runs at
 * the live library's stand-in, and a tap on it opens the stream screen. The other tabs and the
 * streamer search have a class each below (the live library's Parse client is set up once a
 * process, and each test class runs in its own).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveFeedTabsTest : LiveFeedScreens() {

    @Test
    fun theTrendingTabListsTheLiveBroadcastAndATapOpensIt() {
        val request = openTheFeed().tapTheBroadcastCard()
        assertEquals(LiveStreamActivity::class.java.name, request.component?.className)
        assertEquals("b-9", request.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID))
    }

    @Test
    fun theFeedOpenedAgainHoldsOneFeedFragment() {
        val session = openTheFeed()
        session.onBackPressedDispatcher.onBackPressed()
        session.awaitText("BROWSE ALL")
        session.click("BROWSE ALL") // the legal requirements are accepted already
        session.awaitText("Live now")
        assertEquals(1, session.supportFragmentManager.fragments.count { it is FeedFragment })
    }
}

/** The following tab lists the followed streamers' broadcasts only (the config names no tabs: trending and following). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveFeedFollowingTabTest : LiveFeedScreens() {

    @Test
    fun theFollowingTabListsTheBroadcastsOfFollowedStreamersOnly() {
        live.addUser("u-5", "none", "Lu")
        live.startBroadcast("u-5", "b-5", viewers = 30)
        live.follow("u-7", "u-9")
        val session = openTheFeed()

        session.selectTab("Following")
        assertTrue(LaunchedApp.settleUntil(20_000) { session.cardShowing("12") != null })
        assertNull(session.cardShowing("30"))
    }
}

/** The tabs are those the live config names; the for you tab lists the recommended broadcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveFeedForYouTabTest : LiveFeedScreens() {

    @Test
    fun theForYouTabListsTheRecommendedBroadcasts() {
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["forYou", "nearby"]}}}""").asJsonObject)
        val session = openTheFeed()

        assertEquals(listOf("For You", "Nearby"), session.tabTitles())
        assertTrue(LaunchedApp.settleUntil(20_000) { session.cardShowing("12") != null })
    }
}

/** The feed menu's search (when the config turns it on) lists the broadcasts of the streamers whose name holds the query. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamerSearchTest : LiveFeedScreens() {

    @Test
    fun theStreamerSearchListsTheBroadcastsOfStreamersWithTheName() {
        live.addUser("u-5", "none", "Lu")
        live.startBroadcast("u-5", "b-5", viewers = 30)
        live.setConfig(JsonParser.parseString("""{"live": {"videoFeed": {"streamerSearchEnabled": true}}}""").asJsonObject)
        val session = openTheFeed()
        LaunchedApp.settleUntil(20_000) { views(session.window.decorView).any { it.contentDescription == "Search" } }
        views(session.window.decorView).first { it.contentDescription == "Search" }.performClick()
        LaunchedApp.settle()

        val search = views(session.window.decorView).first { it.id == R.id.sns_search_container }.parent as View
        views(search).filterIsInstance<SearchView>().first().setQuery("an", false)
        assertTrue(LaunchedApp.settleUntil(20_000) { session.cardShowing("12", search) != null })
        assertNull(session.cardShowing("30", search))
    }
}

/** The discover tab (when the config names it) lists its sections: a section's title over its live broadcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveFeedDiscoverTabTest : LiveFeedScreens() {

    @Test
    fun theDiscoverTabListsItsCategories() {
        live.addUser("u-5", "none", "Lu")
        live.startBroadcast("u-5", "b-5", viewers = 30)
        live.addDiscoverCategory("Music", "music", "b-9")
        live.addDiscoverCategory("Talk", "talk", "b-5")
        live.setConfig(JsonParser.parseString("""{"live": {"feed": {"tabs": ["discover"]}}}""").asJsonObject)
        val session = openTheFeed()

        assertEquals(listOf("Discover"), session.tabTitles())
        assertTrue(LaunchedApp.settleUntil(20_000) { listOf("Music", "12", "Talk", "30").all { session.cardShowing(it) != null } })
    }
}

/** The stand-ins of the feed's tests (a streamer, Ana, is live with 12 viewers) and the way to the feed. */
abstract class LiveFeedScreens {

    private val api = AppApiServer().pointTheAppHere()
    private val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
    protected val live = SnsLiveStandInServer(mira::userOfSession).start()

    @Before
    fun standIns() {
        api.setEnvelope("/livestreams/entrance", JSONObject().put("displayName", "Community live")
            .put("description", "Streams of the community").put("videoDescription", "How it works").put("videos", JSONArray()))
        api.setLegalOverlay("de", "<html><body><p>Streaming rules</p></body></html>")
        live.addUser("u-7", "none", "Kim")
        live.addUser("u-9", "none", "Ana")
        live.startBroadcast("u-9", "b-9", viewers = 12)
        System.setProperty("calrivex.live.url", live.apiUrl)
        TestDevice.online()
        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        live.close()
        mira.close()
        api.close()
        System.clearProperty("calrivex.live.url")
    }

    /** The launcher's app, signed in, on the LIVE tab's feed (browsed to, its legal terms accepted). */
    protected fun openTheFeed(): UserSessionActivity {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
        LaunchedApp.settle()
        session.awaitText("BROWSE ALL", 20_000)
        session.click("BROWSE ALL")
        session.awaitText("Accept")
        session.click("Accept")
        session.awaitText("Live now")
        return session
    }

    /** Taps the card of Ana's broadcast (12 viewers) in the feed; returns the start request it makes. */
    protected fun UserSessionActivity.tapTheBroadcastCard(): Intent {
        LaunchedApp.settleUntil(20_000) { cardShowing("12") != null }
        val card = cardShowing("12") ?: error("no card with 12 viewers in the live feed")
        val started = shadowOf(LaunchedApp.application)
        while (started.nextStartedActivity != null) Unit // the requests made before (the launcher's)
        card.performClick()
        return LaunchedApp.awaitStartRequest()
    }

    private fun UserSessionActivity.tabs(): TabLayout {
        LaunchedApp.settleUntil(20_000) { views(window.decorView).any { it is TabLayout && it.tabCount > 0 } }
        return views(window.decorView).filterIsInstance<TabLayout>().first()
    }

    protected fun UserSessionActivity.tabTitles() = tabs().let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /** Turns the feed to its tab titled [title] (as a swipe would: no drawing pass runs a smooth scroll here). */
    protected fun UserSessionActivity.selectTab(title: String) {
        val index = tabTitles().indexOf(title)
        views(window.decorView).filterIsInstance<ViewPager>().first().setCurrentItem(index, false)
        LaunchedApp.settle()
    }

    protected fun views(view: View): Sequence<View> = sequenceOf(view) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

    /** The card of the feed's list that shows [text]. */
    protected fun UserSessionActivity.cardShowing(text: String, root: View = window.decorView): View? {
        visibleTexts() // lays the screen out, as a frame would (the feed is a view inside the Compose screen)
        val list = views(root).filterIsInstance<RecyclerView>().firstOrNull { it.id == android.R.id.list && it.getGlobalVisibleRect(android.graphics.Rect()) } ?: return null
        return (0 until list.childCount).map(list::getChildAt)
            .firstOrNull { card -> views(card).any { it is TextView && it.text.toString() == text } }
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
