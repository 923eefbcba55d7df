package de.calrivex.vpaas

import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The LIVE tab of the session shell of a signed-in user: the entrance
 * page with the community's streams from the app's API (stand-in); a tapped stream first asks for
 * the legal requirements, and once they are accepted the stream screen is opened ('browse all' goes
 * on to the live feed: LiveFeedTabsTest); an underaged user gets no go-live button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveTabTest {

    private val api = AppApiServer().pointTheAppHere()
    private val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
    private val live = SnsLiveStandInServer(mira::userOfSession).start()

    @Before
    fun standIns() {
        api.setEnvelope("/livestreams/entrance", org.json.JSONObject().put("displayName", "Community live")
            .put("description", "Streams of the community").put("videoDescription", "How it works").put("videos", org.json.JSONArray()))
        listOf("de", "at", "ch").forEach { api.setLegalOverlay(it, "<html><body><p>Streaming rules</p></body></html>") }
        api.addBroadcast(AppApiServer.Broadcast("b1", "Ana", null, 3, emptyMap(), listOf("brandSafe"), true))
        api.addBroadcast(AppApiServer.Broadcast("b2", "Ben", null, 40, emptyMap(), emptyList(), true))
        live.addUser("u-7", "none", "Kim")
        System.setProperty("calrivex.live.url", live.apiUrl)
        TestDevice.online()
    }

    @After
    fun stopStandIns() {
        api.close()
        live.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
    }

    @Test
    fun theLiveTabShowsTheStreamsAndATappedStreamAsksForTheLegalRequirements() {
        val session = openLiveTab()
        session.awaitText("Ben")
        assertTrue(session.visibleTexts().toString(), "Go live" in session.visibleTexts())

        session.click("Ben")
        session.awaitText("Before you go live")
    }

    @Test
    fun acceptingTheLegalRequirementsOpensTheTappedStream() {
        val session = openLiveTab()
        session.awaitText("Ben")
        session.click("Ben")
        session.awaitText("Before you go live")
        session.awaitText("Accept")
        val started = shadowOf(LaunchedApp.application)
        while (started.nextStartedActivity != null) Unit // the requests made before (the launcher's)
        session.click("Accept")

        val request = LaunchedApp.awaitStartRequest()
        assertEquals(LiveStreamActivity::class.java.name, request.component?.className)
        assertEquals("b2", request.getStringExtra(LiveBroadcastIntentBuilder.EXTRA_BROADCAST_ID))
    }

    @Test
    fun anUnderagedUserGetsNoGoLiveButton() {
        val session = openLiveTab(birthdate = "${java.time.LocalDate.now().year - 17}-01-01")
        session.awaitText("Ana")
        assertFalse(session.visibleTexts().toString(), "Go live" in session.visibleTexts())
    }

    /**
     * The app of a user (born on [birthdate]) who signed in before is launched; the session shell
     * is started as the sign-in starts it (LogInToSessionTest goes there through the sign-in
     * stand-ins), and its LIVE tab shown.
     */
    private fun openLiveTab(birthdate: String = "1990-05-17"): UserSessionActivity {
        signedInBefore(mira, birthdate)
        LaunchedApp.launch()
        val session = Robolectric.buildActivity(UserSessionActivity::class.java).setup().get()
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
        LaunchedApp.settle()
        return session
    }
}
