/*
 * Runs OasisPlayer end to end with its JavaScript core under Robolectric. A local services object
 * serves clip sources and collects feedback events, a fake UI records the latest UiState and
 * UiActions, and runUntil steps the main looper until the core's state reaches each expected
 * point. The player starts with a BootstrapClient and replaces it with an OasisCoreClient once the
 * core is ready; destroy turns it back into a BootstrapClient, which the tests use as their ready
 * and destroyed signals. The order of steps matters: load, wait for readiness, hand over a
 * surface, then seek and play through the UI's actions.
 */
package de.renmezo.oasisplayer.player_api

import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.Surface
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import de.renmezo.oasisplayer.config.model.Configuration
import de.renmezo.oasisplayer.config.model.Tracking
import de.renmezo.oasisplayer.oasiscore.OasisCoreClient
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.oasisui.UiActions
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.player_api.environemnt.OasisCoreClientDefaultProvider
import de.renmezo.oasisplayer.standin.PlayerServicesStandIn
import de.renmezo.oasisplayer.widget.video.PlayerView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The player with its JavaScript core (assets/js/oasis-native.js) on the JS bridge: a clip known by
 * its id gets its sources from the source fetcher, is loaded, seeked in and played from the UI's
 * actions to its end; the UI gets the core's states, the app its events, and the feedback endpoint
 * the lifecycle's tracking events.
 */
@RunWith(RobolectricTestRunner::class)
class OasisPlayerCoreTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val servers = PlayerServicesStandIn()
    private val scope = MainScope()
    /**
     * The latest state and actions the fake UI got, read by runUntil's failure message and by the
     * assertions.
     */
    private var state: UiState? = null
    private var actions: UiActions? = null

    @After
    fun tearDown() {
        scope.cancel()
        servers.close()
    }

    /** Two seconds of silent 8 kHz mono 16-bit PCM in a WAV container. */
    private fun clip(): File {
        val pcm = 8000 * 2 * 2
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }
        return File.createTempFile("clip", ".wav").apply { writeBytes(header.array() + ByteArray(pcm)) }
    }

    private fun runUntil(what: String, condition: () -> Boolean) {
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(3)
        }
        // The failure message includes the last UI state, to show where the core stopped.
        throw AssertionError("$what not reached: $state")
    }

    @Test
    fun playsAClipThroughTheCoreAndReportsItsLifecycle() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val playerConfiguration = PlayerConfiguration("calrivex-test")
        val configuration = Configuration(
            id = "calrivex-test",
            tracking = Tracking("calrivex", servers.feedbackUrl),
            sourceFetcherConfiguration = mapOf("url" to JsonPrimitive(servers.sourceFetcherUrl))
        )
        // Publishes one source for clip-1: the WAV file under the mimetype video/mp4, which the
        // core fetches when it is given only the id.
        servers.publishSources("clip-1", """[{"url":"${clip().toURI()}","mimetype":"video/mp4"}]""")
        val provider = OasisCoreClientDefaultProvider(context, scope, playerConfiguration, 1, configurationProvider = { configuration })
        val player = OasisPlayer(OasisEnvironment(context, scope, playerConfiguration, provider))

        player.addUi(object : UiInterface {
            // These forward to helpers because, inside the overrides, the parameter names shadow
            // the outer fields, and a parameter cannot be assigned.
            override fun setActions(actions: UiActions) { setActionsSeen(actions) }
            override fun setState(state: UiState) { setStateSeen(state) }
            fun setActionsSeen(a: UiActions) { actions = a }
            fun setStateSeen(s: UiState) { state = s }
        })
        val coreEvents = mutableListOf<String>()
        // Each handler appends the event's name, so the assertions below check for "playing" and
        // "playlistend".
        listOf(OasisCoreEvent.PLAYING, OasisCoreEvent.PAUSED, OasisCoreEvent.PLAYLIST_END).forEach { event ->
            player.addEventHandler(event) { coreEvents += event.getEventName() }
        }
        val view = PlayerView(context)
        player.attachView(view)
        player.loadContentResource(
            // known by its id only: the core asks the source fetcher for its sources
            ContentResource(id = "clip-1", contentType = "vod")
        )
        runUntil("clip loaded") { state?.isReadyForPlayback == true }
        // Two seconds of PCM, reported in seconds, with a tolerance of 0.01.
        assertEquals(2.0, state!!.duration!!, 0.01)
        assertEquals("clip-1", state!!.playlist.single().id)
        // the device hands the view its surface
        view.playerSurfaceView.onSurfaceCreated(Surface(SurfaceTexture(0)))

        actions!!.seekTo(1.5)
        // Waits until the seek has finished and the position is exactly 1.5 seconds.
        runUntil("seeked") { state?.isSeeking == false && state?.position == 1.5 }
        actions!!.play()
        runUntil("playing") { "playing" in coreEvents }
        // The clip plays out its remaining half second before the playlist counts as ended.
        runUntil("clip played to its end") { state?.playlistEnded == true }
        assertTrue("playlistend" in coreEvents)

        // Reads events until takeFeedbackEvent returns null or twenty have been read.
        val tracked = generateSequence { servers.takeFeedbackEvent(2) }.take(20).toList()
        val names = tracked.map { it["eventName"] }
        // each event is sent on its own, so they may arrive in any order
        assertEquals(
            setOf("Lifecycle Create", "Position Seek", "Lifecycle Start", "Content Begin", "Content Complete", "Lifecycle End"),
            names.toSet()
        )
        // Every tracked event must name clip-1 and share one lifecycleId, taken from the first
        // event.
        assertTrue(tracked.all { it["contentId"] == "clip-1" && it["lifecycleId"] == tracked.first()["lifecycleId"] })

        val core = player.client as de.renmezo.oasisplayer.oasiscore.OasisCoreClient
        player.destroy()
        // Destroying is complete once the client is back to a BootstrapClient.
        runUntil("player destroyed") { player.client is BootstrapClient }
        // After destroy, the JS bridge holder's reference count must be at most one.
        assertTrue(core.jsBridgeHolder.refCount.get() <= 1)
    }

    /** A player whose core client has been created. */
    private fun readyPlayer(): OasisPlayer {
        val playerConfiguration = PlayerConfiguration("calrivex-test")
        val configuration = Configuration(id = "calrivex-test", tracking = Tracking("calrivex", servers.feedbackUrl))
        val provider = OasisCoreClientDefaultProvider(context, scope, playerConfiguration, 1, configurationProvider = { configuration })
        val player = OasisPlayer(OasisEnvironment(context, scope, playerConfiguration, provider))
        // The player starts with a BootstrapClient, so seeing any other client means the core
        // client exists.
        runUntil("core client ready") { player.client !is BootstrapClient }
        return player
    }

    @Test
    fun tellsTheAppOnceThePlayerIsDestroyed() {
        val player = readyPlayer()

        var destroyed = false
        // The callback passed to destroy must run, and by then the client must be a
        // BootstrapClient again.
        player.destroy { destroyed = true }
        runUntil("destroyed listener called") { destroyed }
        assertTrue(player.client is BootstrapClient)
    }

    @Test
    fun theLifecycleOwnerSetOnThePlayerBindsItsClient() {
        val player = readyPlayer()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        // Setting the owner on the player must pass the very same activity to the client's
        // playback, which is checked by identity.
        player.lifecycleOwner = activity
        assertSame(activity, (player.client as OasisCoreClient).playback.lifecycleOwnerRef.get())
    }
}
