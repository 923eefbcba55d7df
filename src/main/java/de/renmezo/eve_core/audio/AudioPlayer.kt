/*
 * Wraps one MediaPlayer that starts preparing the URL asynchronously as soon as it is constructed.
 * The prepared and playWhenReady flags let a play() that arrives before preparation finishes be
 * carried out by the prepared listener. If setup throws, the error is only logged and prepared
 * stays false, so later play, pause and stop calls do nothing.
 */
package de.renmezo.eve_core.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import timber.log.Timber

/**
 * Plays one audio URL (background music of a voting, a countdown sound), looping if asked.
 * play() before the stream is prepared starts it once it is; after release() nothing plays.
 */
class AudioPlayer(context: Context, url: String, private val loop: Boolean) {

    private val player = MediaPlayer()
    private var prepared = false
    private var playWhenReady = false

    var isReleased = false
        private set

    init {
        try {
            player.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
            )
            player.setDataSource(context, android.net.Uri.parse(url))
            player.isLooping = loop
            player.setOnPreparedListener {
                prepared = true
                // isReleased is checked again here because release() can run between play() and
                // the end of preparation.
                if (playWhenReady && !isReleased) it.start()
            }
            player.prepareAsync()
        } catch (e: Exception) {
            Timber.e(e, "Cannot play $url")
        }
    }

    fun play() {
        if (isReleased) return
        playWhenReady = true
        if (prepared && !player.isPlaying) player.start()
    }

    fun pause() {
        // Clearing the flag first also keeps a stream that is still preparing from starting by
        // itself later.
        playWhenReady = false
        if (prepared && !isReleased && player.isPlaying) player.pause()
    }

    fun stop() {
        playWhenReady = false
        if (prepared && !isReleased && player.isPlaying) {
            player.pause()
            // Rewinding after the pause makes the next play() start from the beginning.
            player.seekTo(0)
        }
    }

    fun release() {
        if (isReleased) return
        isReleased = true
        player.release()
    }
}
