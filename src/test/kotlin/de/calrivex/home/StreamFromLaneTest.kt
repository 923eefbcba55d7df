/*
 * Follows a home lane from the launcher to a stream. The API server holds a show and a streams
 * lane for tag t1, five t1 broadcasts, one t2 broadcast and a legal overlay for "de". Tapping Anna
 * brings the overlay; once accepted, openedStream reads the started LiveStreamActivity intent and
 * expects b0. The lane title then opens the streams overview filtered to t1, where Eve opens b4
 * directly. A second test renders LaneCard alone in a bounded Row and checks that it keeps its
 * given width.
 */
package de.calrivex.home

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.broadcasts.domain.model.Tag
import de.calrivex.home.ui.components.lane.LaneCard
import de.calrivex.ui.theme.AppTheme
import de.calrivex.vpaas.LiveStreamActivity
import de.renmezo.calrivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * From the launcher to a stream: a streamer of a home lane opens the live stream screen once the
 * legal overlay is accepted; the lane's title opens the streams overview with the streams of its
 * tag, where a stream opens at once (the requirements are accepted by then).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamFromLaneTest {

    @Test
    fun aLaneStreamOpensAfterTheLegalOverlayAndTheLaneListsTheStreamsOfItsTag() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show"),
                api.streamsLaneComponent("lane1", "Gaming Streams", listOf("t1"))))
            listOf("Anna", "Ben", "Cleo", "Dan", "Eve").forEachIndexed { i, name ->
                api.addBroadcast(AppApiServer.Broadcast("b$i", name, null, 50 - i, mapOf("t1" to "Gaming"), emptyList(), false))
            }
            // The one broadcast outside t1, expected to stay out of the overview.
            api.addBroadcast(AppApiServer.Broadcast("m1", "Zoe", null, 90, mapOf("t2" to "Music"), emptyList(), false))
            api.setLegalOverlay("de", "<html><body><p>Streaming rules</p></body></html>")
            SignedInHome(api, listOf(Tag("t1", "Gaming"), Tag("t2", "Music"))).use { home ->
                val session = home.open("Gaming Streams")
                session.awaitText("Anna")
                session.click("Anna")
                val accept = LaunchedApp.application.getString(R.string.live_legal_overlay_accept)
                // The overlay's heading is awaited before its accept button, which may take up to
                // 20 s to show.
                session.awaitText("Before you go live")
                session.awaitText(accept, 20_000)
                session.click(accept)
                // Anna was added first, as b0.
                assertEquals("b0", openedStream())

                // The lane title, not a streamer, opens the streams overview.
                session.click("Gaming Streams")
                session.awaitText(LaunchedApp.application.getString(R.string.community_description), 20_000)
                session.awaitText("Eve")
                assertFalse(session.visibleTexts().toString(), "Zoe" in session.visibleTexts())
                // No overlay appears this time, so the tap starts the stream at once.
                session.click("Eve")
                // Eve was added fifth, as b4.
                assertEquals("b4", openedStream())
            }
        }
    }

    @Test
    fun aLaneCardInABoundedRowTakesItsGivenWidth() {
        // A bare ComponentActivity renders the card without launching the app.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var width = 0
        // The card gets 100.dp inside a Row with only a height bound; onSizeChanged records its
        // measured width in pixels.
        activity.setContent { AppTheme { Row(Modifier.height(300.dp)) { LaneCard(null, 100.dp, Modifier.onSizeChanged { width = it.width }) {} } } }
        LaunchedApp.settle()
        // Expected pixels are 100 dp × density, rounded; at density 2.0 that is 200.
        assertEquals(Math.round(100 * activity.resources.displayMetrics.density), width)
    }

    /** The broadcast of the live stream screen that the app asked Android to start. */
    private fun openedStream(): String? {
        // Waits until the app has asked Android to start an activity before reading the intent.
        LaunchedApp.awaitStartRequest()
        // nextStartedActivity consumes the recorded intent, so each call sees the next start.
        val intent = shadowOf(LaunchedApp.application).nextStartedActivity
        assertEquals(LiveStreamActivity::class.java.name, intent.component?.className)
        // The broadcast id extra; null if the intent carries none.
        return intent.getStringExtra("broadcast_id")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Runs once before the class's tests so the country check answers "de".
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
