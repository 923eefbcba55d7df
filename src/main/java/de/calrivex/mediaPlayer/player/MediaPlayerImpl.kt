/*
 * Implements MediaPlayer on one ExoPlayer that is built lazily from the context on first use, so
 * constructing this class creates no player. Every method forwards to that shared instance. load
 * sets and prepares a media item, play and pause only toggle playWhenReady, and the volume doubles
 * as the mute flag.
 */
package de.calrivex.mediaPlayer.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

class MediaPlayerImpl(
    private val context: Context,
) : MediaPlayer {

    private val exoPlayerLazy: Lazy<ExoPlayer> = lazy {
        ExoPlayer.Builder(context).build()
    }

    private val exoPlayer by exoPlayerLazy

    override fun doOnEnd(action: () -> Unit) {
        // Each call registers another listener, so every action passed earlier also runs when
        // playback ends.
        exoPlayer.addListener(object : Player.Listener {

            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    action()
                }
            }
        })
    }

    override val playerProvider: PlayerProvider
        get() = PlayerProvider(exoPlayer)

    override fun load(uri: String) {
        exoPlayer.run {
            val playerItem = MediaItem.Builder()
                .setUri(uri.getUri())
                .build()
            setMediaItem(playerItem)
            // Prepare loads the item; playback starts once play sets playWhenReady.
            prepare()
        }
    }

    private fun String?.getUri(): Uri? = this?.let(Uri::parse)

    override fun stop() {
        exoPlayer.stop()
    }

    override fun seekForward(millis: Long) {
        exoPlayer.run {
            seekTo(currentPosition + millis)
        }
    }

    override fun seekBackward(millis: Long) {
        exoPlayer.run {
            seekTo(currentPosition - millis)
        }
    }

    override fun seekToStart() {
        exoPlayer.run {
            seekTo(0)
        }
    }

    override fun getPosition() = exoPlayer.currentPosition

    override fun isPlaying() = exoPlayer.isPlaying

    override fun play() {
        exoPlayer.run {
            playWhenReady = true
        }
    }

    override fun mute() {
        // Unmute restores 1f rather than any earlier volume, and isMuted reports true only at
        // exactly 0f.
        exoPlayer.volume = 0f
    }

    override fun unmute() {
        exoPlayer.volume = 1f
    }

    override fun pause() {
        exoPlayer.run {
            playWhenReady = false
        }
    }

    override fun isMuted() = exoPlayer.volume == 0f
}
