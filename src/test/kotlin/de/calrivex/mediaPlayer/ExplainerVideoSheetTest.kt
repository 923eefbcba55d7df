/*
 * Drives the app from its launcher into a signed-in session, with local servers for sign-in, live
 * and the app API, and checks the LIVE tab's explainer clip in its sheet: it plays, it closes by
 * its button or by back, and its player is released when the tab goes away. Each test repeats the
 * same setup. The entrance envelope's single video points at a temporary WAV file made by clip().
 * The live URL property is set, a prior sign-in is stored, the app is launched, and the started
 * UserSessionActivity is built. The sheet's controls are icons, so they are found in the Compose
 * semantics trees of every ViewRootForTest under the decor view and tapped by calling their click
 * actions.
 */
package de.calrivex.mediaPlayer

import de.calrivex.home.SignedInHome.Companion.signedInBefore
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.core.utils.ScopeHolder
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.mediaPlayer.player.MediaPlayer
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The explainer-video sheet of the session screen, from the launcher: the LIVE tab sets the
 * player up, and its entrance page's play button asks for the explainer clip; the sheet slides up
 * over the session and plays it; its close button hides the sheet and pauses the clip.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ExplainerVideoSheetTest {

    /** Two seconds of silent 8 kHz mono 16-bit PCM in a WAV container. */
    private fun clip(): File {
        // 8000 samples per second times 2 bytes per 16-bit sample times 2 seconds gives 32000
        // bytes of sample data, all zero, so the clip is silent.
        val pcm = 8000 * 2 * 2
        // The canonical WAV header is 44 bytes and little-endian; the RIFF size is 36 + 32000 =
        // 32036, which is the whole file minus the 8 bytes of "RIFF" and the size field.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVE".toByteArray())
            // The fmt chunk is 16 bytes long with format 1 (PCM), 1 channel and 8000 Hz; its byte
            // rate is 8000 samples times 2 bytes = 16000.
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            // Each frame is 2 bytes (block align) and each sample is 16 bits.
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }
        // The file's URI is what the entrance envelope hands the app as videoUrl.
        return File.createTempFile("explainer", ".wav").apply { writeBytes(header.array() + ByteArray(pcm)) }
    }

    /** The icon (or icon button) that [description] describes, placed on the screen; null if none. */
    private fun Activity.described(description: String): SemanticsNode? {
        // Collects Compose hosts depth-first; a view that is a ViewRootForTest is returned as it
        // is and not searched further.
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Yields a node and then all its descendants in pre-order, lazily, so firstOrNull stops
        // the walk at the first match.
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::nodes)
        // Each root is measured and laid out just before its semantics are read, so bounds reflect
        // changes still pending, such as a sheet moving in.
        return roots(window.decorView).asSequence().onEach { it.measureAndLayoutForTest() }.flatMap { root ->
            val height = root.semanticsOwner.unmergedRootSemanticsNode.size.height
            nodes(root.semanticsOwner.unmergedRootSemanticsNode)
                .filter { it.layoutInfo.isPlaced && it.boundsInRoot.top < height && it.boundsInRoot.bottom > 0 }
        }.firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(description) }
    }

    /** Taps the clickable element that holds the icon [description] describes. */
    private fun Activity.tapDescribed(description: String) {
        // The described node is normally the icon itself, which carries no click action.
        var node = described(description) ?: error("no \"$description\" on the screen")
        // Climbs to the nearest ancestor with OnClick, the button around the icon; reaching the
        // root without one fails the test.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$description\" is not clickable")
        // Calls the click lambda directly, so no touch dispatch or hit testing is involved.
        node.config[SemanticsActions.OnClick].action!!()
    }

    /** Taps the entrance page's play button (an icon button without a description) of its explainer clip. */
    private fun Activity.tapPlay() {
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::nodes)
        // Unlike described, this has no on-screen filter. It takes the first node in pre-order
        // that has the Button role and a click action and whose whole subtree holds neither text
        // nor a content description, so labelled buttons such as Close are passed over.
        val play = roots(window.decorView).asSequence().onEach { it.measureAndLayoutForTest() }
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.Role) == Role.Button && node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    nodes(node).none { it.config.getOrNull(SemanticsProperties.Text) != null || it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
            } ?: error("no play button on the screen")
        play.config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun theLiveTabsExplainerClipPlaysInTheSheetAndPausesWhenClosed() {
        // The live server resolves users through mira's userOfSession, so user u-7 is the one that
        // the signed-in session belongs to.
        val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        // use closes the app API server when the block ends, whether it returns or throws.
        AppApiServer().pointTheAppHere().use { api ->
            // the LIVE tab's entrance page offers the explainer clip
            api.setEnvelope("/livestreams/entrance", JSONObject().put("displayName", "Community live")
                .put("description", "Streams of the community").put("videoDescription", "How it works")
                .put("videos", JSONArray().put(JSONObject().put("thumbnailUrl", "").put("videoUrl", clip().toURI().toString()))))
            // Set before the app launches and cleared after the block.
            System.setProperty("calrivex.live.url", live.apiUrl)
            // With a prior sign-in, the launcher asks to start UserSessionActivity, which
            // startRequested then builds.
            signedInBefore(mira)
            LaunchedApp.launch()
            LaunchedApp.awaitStartRequest()
            val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
            // Setting selectedItemId goes through the bottom navigation's selection listener, as a
            // tap on the LIVE item would.
            session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_vpaas
            LaunchedApp.settle()
            // Waits up to 20000 ms for the envelope's displayName, so the entrance page and its
            // play button exist before tapPlay.
            session.awaitText("Community live", 20_000)
            session.tapPlay()

            // The MediaPlayer comes from the scope held by the Koin-registered ScopeHolder.
            val player = GlobalContext.get().get<ScopeHolder>().getScope().get<MediaPlayer>()
            // A position above 0 shows that playback advanced, not only that play was requested.
            assertTrue("the clip did not play", LaunchedApp.settleUntil { player.isPlaying() && player.getPosition() > 0 })
            // described finds Close only while the sheet overlaps the screen, so this shows that
            // the sheet is up.
            assertTrue("the sheet shows no close button", session.described("Close") != null)

            session.tapDescribed("Close")
            // settleUntil returns false if the condition never holds; the sheet's hiding and the
            // pause are both polled because they complete after the tap.
            assertTrue("the sheet stayed open", LaunchedApp.settleUntil { session.described("Close") == null })
            // The underlying player's playWhenReady turning false shows that closing asked it to
            // pause.
            assertTrue("the clip went on playing", LaunchedApp.settleUntil { !player.playerProvider.instance.playWhenReady })
        }
        System.clearProperty("calrivex.live.url")
        live.close()
        mira.close()
    }

    /**
     * Back is first handled by the navigation while no sheet is open; after LIVE is reopened and
     * the sheet is shown, back must close only the sheet.
     */
    @Test
    fun backClosesTheSheetAfterTheNavigationTookAnEarlierBackPress() {
        val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        AppApiServer().pointTheAppHere().use { api ->
            api.setEnvelope("/livestreams/entrance", JSONObject().put("displayName", "Community live")
                .put("description", "Streams of the community").put("videoDescription", "How it works")
                .put("videos", JSONArray().put(JSONObject().put("thumbnailUrl", "").put("videoUrl", clip().toURI().toString()))))
            System.setProperty("calrivex.live.url", live.apiUrl)
            signedInBefore(mira)
            LaunchedApp.launch()
            LaunchedApp.awaitStartRequest()
            val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
            val tabs = session.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            // The nav host's controller gives the current destination, which is compared with the
            // tab ids.
            val navController = (session.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment).navController
            tabs.selectedItemId = R.id.nav_vpaas
            session.awaitText("Community live", 20_000)
            // with no sheet open, back is handed on: the navigation returns to HOME
            session.onBackPressedDispatcher.onBackPressed()
            // Returning to nav_home shows that back reached the navigation.
            assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == R.id.nav_home })

            tabs.selectedItemId = R.id.nav_vpaas
            session.awaitText("Community live", 20_000)
            session.tapPlay()
            assertTrue("the sheet shows no close button", LaunchedApp.settleUntil { session.described("Close") != null })
            session.onBackPressedDispatcher.onBackPressed()
            assertTrue("back left the sheet open", LaunchedApp.settleUntil { session.described("Close") == null })
            // Together with the next check, this shows that back was consumed by the sheet: the
            // activity keeps running and LIVE stays the destination.
            assertFalse(session.isFinishing)
            assertEquals(R.id.nav_vpaas, navController.currentDestination?.id)
        }
        System.clearProperty("calrivex.live.url")
        live.close()
        mira.close()
    }

    /**
     * Leaving the LIVE tab while the clip plays must release its player.
     */
    @Test
    fun theClipsPlayerIsReleasedWhenTheLiveTabGoesAway() {
        val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        AppApiServer().pointTheAppHere().use { api ->
            api.setEnvelope("/livestreams/entrance", JSONObject().put("displayName", "Community live")
                .put("description", "Streams of the community").put("videoDescription", "How it works")
                .put("videos", JSONArray().put(JSONObject().put("thumbnailUrl", "").put("videoUrl", clip().toURI().toString()))))
            System.setProperty("calrivex.live.url", live.apiUrl)
            signedInBefore(mira)
            LaunchedApp.launch()
            LaunchedApp.awaitStartRequest()
            val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
            val tabs = session.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            tabs.selectedItemId = R.id.nav_vpaas
            session.awaitText("Community live", 20_000)
            session.tapPlay()
            val player = GlobalContext.get().get<ScopeHolder>().getScope().get<MediaPlayer>()
            assertTrue("the clip did not play", LaunchedApp.settleUntil { player.isPlaying() })
            // The cast to ExoPlayer reaches playbackLooper; its thread is kept so it can still be
            // checked after the tab changes.
            val playback = (player.playerProvider.instance as ExoPlayer).playbackLooper.thread

            // leaving the LIVE tab takes the player from the sheet: it is released, its playback thread ends
            tabs.selectedItemId = R.id.nav_home
            // A release quits the player's playback looper, so the captured thread ends.
            assertTrue("the player was not released", LaunchedApp.settleUntil { !playback.isAlive })
        }
        System.clearProperty("calrivex.live.url")
        live.close()
        mira.close()
    }

    companion object {
        /**
         * One geo-check server for the whole class, assigned in startGeoCheck and closed in
         * stopGeoCheck.
         */
        private lateinit var geoCheck: GeoCheckStandInServer

        // Before the application of the first test is created: it starts the country detection.
        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            // The country detection reads the country "de" from this server.
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
