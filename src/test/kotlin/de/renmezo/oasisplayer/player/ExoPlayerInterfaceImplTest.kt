/*
 * Exercises ExoPlayerInterfaceImpl directly on local files under Robolectric, observing it only
 * through one listener that records PlayerEvents and OasisErrors in order. Each test builds a
 * fresh player on a connected Wi-Fi network and prepares a JSSource that points at a temp file. It
 * then steps the main looper in runUntil until an expected event, position or error appears. The
 * WAV clip is written by hand so its duration is known exactly, and tearDown releases the player.
 */
package de.renmezo.oasisplayer.player

import android.graphics.SurfaceTexture
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.Surface
import androidx.test.core.app.ApplicationProvider
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Date

/**
 * The player's playback engine on local media: a WAV file it loads, plays, pauses and seeks in,
 * and a file it cannot read, which ends in an error.
 */
@RunWith(RobolectricTestRunner::class)
class ExoPlayerInterfaceImplTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val player = ExoPlayerInterfaceImpl(context, "test")
    /**
     * Holds every PlayerEvent in arrival order; the first test relies on PREPARING being first.
     */
    private val events = mutableListOf<PlayerInterface.PlayerEvent>()
    private val errors = mutableListOf<OasisError>()

    init {
        // on Wi-Fi, as a phone at home
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        // Only onError and onPlayerEvent record anything; the other callbacks are left empty.
        player.stateListenerHolder.listeners.add(object : PlayerInterface.PlayerStateListener {
            override fun onMetadataReceived(data: Map<String, Any?>) {}
            override fun onVolumeChanged(volume: Float, isMuted: Boolean, origin: String?) {}
            override fun onSeekedToDate(from: Date, to: Date) {}
            override fun onVideoFormatChanged(format: com.google.android.exoplayer2.Format) {}
            override fun onSubtitlesUpdated(subtitles: ArrayList<Subtitle>) {}
            override fun onAudioTracksUpdated(audioTracks: ArrayList<OasisAudioTrack>) {}
            override fun onSourceChanged(jsSource: JSSource) {}
            override fun onVideoSizeChanged(width: Int, height: Int) {}
            override fun onError(e: OasisError) { errors += e }
            override fun onSeeked(from: Long, to: Long) {}
            override fun onPlayerEvent(event: PlayerInterface.PlayerEvent) { events += event }
        })
    }

    @After
    fun tearDown() = player.releasePlayer()

    /** Two seconds of silent 8 kHz mono 16-bit PCM in a WAV container. */
    private fun wavFile(): File {
        // The data size is 8000 samples per second × 2 bytes per sample × 2 seconds = 32000 bytes.
        val pcm = 8000 * 2 * 2
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size counts everything after its first eight bytes: 36 more header bytes
            // plus the data, so 36 + 32000 = 32036.
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVE".toByteArray())
            // Declares PCM format, one channel, 8000 Hz and a byte rate of 8000 × 2 = 16000 bytes
            // per second.
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }
        return File.createTempFile("clip", ".wav").apply { writeBytes(header.array() + ByteArray(pcm)) }
    }

    private fun runUntil(condition: () -> Boolean) {
        repeat(2000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
        // On failure the message carries every event and error seen, to show how far playback got.
        throw AssertionError("condition not reached; events = $events, errors = $errors")
    }

    @Test
    fun playsPausesAndSeeksLocalMedia() {
        // A surface backed by a texture gives the player a video output.
        player.setSurface(Surface(SurfaceTexture(0)))
        player.prepare(JSSource(mimetype = "audio/wav", url = wavFile().toURI().toString()), null)
        runUntil { PlayerInterface.PlayerEvent.PREPARED in events }
        assertEquals(PlayerInterface.PlayerEvent.PREPARING, events.first())
        // 32000 data bytes at 16000 bytes per second give the 2000 ms duration.
        assertEquals(2000L, player.getContentDuration())

        player.setPlayWhenReady(true)
        runUntil { PlayerInterface.PlayerEvent.PLAY in events }
        player.setPlayWhenReady(false)
        runUntil { PlayerInterface.PlayerEvent.PAUSE in events }

        player.seekTo(1500)
        // Waits for the exact position; since the player is paused, it stays at 1500 once the seek
        // completes.
        runUntil { player.getCurrentPosition() == 1500L }
        assertTrue(errors.isEmpty())
    }

    @Test
    fun playsWhenPlayWasAskedBeforeTheFirstPrepare() {
        player.setSurface(Surface(SurfaceTexture(0)))
        // Asking to play before prepare must still start playback once the media is ready.
        player.setPlayWhenReady(true)
        player.prepare(JSSource(mimetype = "audio/wav", url = wavFile().toURI().toString()), null)
        runUntil { player.player?.isPlaying == true }
        assertTrue(errors.isEmpty())
    }

    @Test
    fun reportsAnErrorForMediaItCannotRead() {
        val broken = File.createTempFile("broken", ".mp4").apply { writeBytes(ByteArray(4096) { 7 }) }
        // No mimetype is given here.
        player.prepare(JSSource(url = broken.toURI().toString()), null)
        runUntil { errors.isNotEmpty() }
        assertEquals(OasisErrorType.PLAYBACK, errors.first().type)
    }
}
