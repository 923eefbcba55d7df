package de.calrivex.liveEntrancePage

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.states.RefreshState
import de.calrivex.home.ui.components.lane.LaneItem
import de.calrivex.home.ui.components.lane.LaneItems
import de.calrivex.liveEntrancePage.ui.LiveEntranceScreen
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.vpaas.ui.EntrancePageData
import de.calrivex.vpaas.ui.VPaasHolderViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The LIVE tab's entrance page: featured streams, 'go live' and 'browse all'. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LiveEntranceScreenTest {

    private val page = EntrancePageData("Live now", "Streams of the community", "Watch how it works", emptyList())
    private val clicks = mutableListOf<String>()

    /**
     * The streams title's live icon pulses without end (an infinite transition asks for a frame
     * at every frame). Unpaused, Robolectric's choreographer serves each frame request at once by
     * moving the clock on by a frame, so idling the main looper never runs out of due tasks and
     * hangs. Paused, frames come only as the looper's clock passes each vsync, as on a device.
     */
    @Before
    fun framesFollowTheClock() {
        ShadowChoreographer.setPaused(true)
    }

    private fun show(streamers: List<LaneItem.Streamer>, underaged: Async<Boolean>): ComponentActivity {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CalrivexTheme {
                LiveEntranceScreen(
                    entrancePageData = page,
                    streamers = VPaasHolderViewState.Streamers(Async.Success(LaneItems.Streamers(streamers))),
                    refreshState = RefreshState(isRefreshing = false, onRefresh = {}, refreshFailed = false),
                    isUserUnderaged = VPaasHolderViewState.IsUserUnderaged(underaged),
                    onGoButtonClick = { clicks += "browse all" },
                    onPlayClick = { clicks += "play $it" },
                    onGoLiveButtonClick = { clicks += "go live" },
                    onStreamClick = { clicks += "stream $it" },
                )
            }
        }
        assertTrue(LaunchedApp.settleUntil { "Live now" in activity.visibleTexts() })
        return activity
    }

    private fun streamer(id: String, name: String, viewers: Int) =
        LaneItem.Streamer(id, name, null, viewers, isVerified = false, isTrending = false, tags = emptyList())

    @Test
    fun featuredStreamsMostWatchedFirstWithGoLiveAndBrowseAll() {
        // two cards a row, the most watched first: Ben and Cy above Ana
        val activity = show(listOf(streamer("s1", "Ana", 3), streamer("s2", "Ben", 40), streamer("s3", "Cy", 12)), Async.Success(false))
        val texts = activity.visibleTexts()
        assertTrue(texts.toString(), texts.indexOf("Ben") in 0 until texts.indexOf("Ana"))
        assertTrue(texts.toString(), texts.indexOf("Cy") in 0 until texts.indexOf("Ana"))

        activity.click("Ben")
        activity.click("Go live")
        activity.click("BROWSE ALL")
        assertEquals(listOf("stream s2", "go live", "browse all"), clicks)
    }

    @Test
    fun underageOrUncheckedUserGetsNoGoLiveButton() {
        for (underaged in listOf(Async.Success(true), Async.Loading)) {
            val texts = show(emptyList(), underaged).visibleTexts()
            assertTrue(texts.toString(), "Nobody is live right now" in texts)
            assertFalse(texts.toString(), "Go live" in texts || "GO LIVE NOW" in texts)
        }
        val adult = show(emptyList(), Async.Success(false)).visibleTexts()
        assertTrue(adult.toString(), "GO LIVE NOW" in adult)
    }
}
