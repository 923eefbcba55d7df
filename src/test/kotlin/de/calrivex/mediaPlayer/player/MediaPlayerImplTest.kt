/*
 * Exercises MediaPlayerImpl on its own under Robolectric, with a one-second silent WAV in a
 * temporary file and no UI. runUntil moves the main looper forward in 10 ms steps and also gives
 * the player real time to run, so positions and end events advance. The single test registers its
 * end callback before load and play, then checks seeking and muting and the rewind that the
 * callback performs.
 */
package de.calrivex.mediaPlayer.player

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The explainer video's player on a local clip: it plays, skips forward and back, mutes, and
 * rewinds to the start when the clip ends (what the video sheet asks of it).
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerImplTest {
    /**
     * Each test instance gets its own player; tearDown stops it after the test.
     */
    private val player = MediaPlayerImpl(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = player.stop()

    /** One second of silent 8 kHz mono 16-bit PCM in a WAV container. */
    private fun clip(): File {
        // 8000 samples times 2 bytes is 16000 bytes, one second at the header's byte rate of
        // 16000.
        val pcm = 8000 * 2
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + pcm); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(8000); putInt(16000)
            putShort(2); putShort(16)
            put("data".toByteArray()); putInt(pcm)
        }
        return File.createTempFile("explainer", ".wav").apply { writeBytes(header.array() + ByteArray(pcm)) }
    }

    /**
     * Runs at most 3000 rounds, each idling the main looper by 10 ms and sleeping 1 ms of real
     * time, which is up to 30 s of looper time; if the condition is never met, the error reports
     * the position reached.
     */
    private fun runUntil(condition: () -> Boolean) {
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        throw AssertionError("condition not reached at position ${player.getPosition()}")
    }

    @Test
    fun playsSeeksMutesAndRewindsAtTheEnd() {
        var ended = 0
        // The callback rewinds, so after the one-second clip ends the position goes back to 0,
        // which the last checks expect.
        player.doOnEnd {
            ended++
            player.seekToStart()
        }
        player.load(clip().toURI().toString())
        player.play()
        runUntil { player.isPlaying() }

        // A 500 ms skip from near the start reaches 500 or more; a 400 ms skip back then drops
        // below 500, for example from 520 to 120.
        player.seekForward(500)
        runUntil { player.getPosition() >= 500 }
        player.seekBackward(400)
        runUntil { player.getPosition() < 500 }

        player.mute()
        assertTrue(player.isMuted())
        player.unmute()
        assertFalse(player.isMuted())

        runUntil { ended == 1 }
        runUntil { player.getPosition() == 0L }
        // The count is checked again after the rewind has settled, so a second end reported in
        // that time fails the test.
        assertEquals(1, ended)
    }
}
