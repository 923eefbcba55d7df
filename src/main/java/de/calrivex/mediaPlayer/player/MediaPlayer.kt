/*
 * Abstracts playback: load a URI, then play, pause, seek or mute; doOnEnd reacts to completion,
 * and playerProvider exposes the underlying player.
 */
package de.calrivex.mediaPlayer.player

interface MediaPlayer {

    val playerProvider: PlayerProvider
    fun load(uri: String)
    fun play()
    fun doOnEnd(action: () -> Unit)
    fun seekForward(millis: Long)
    fun seekBackward(millis: Long)
    fun seekToStart()
    fun getPosition(): Long
    fun pause()
    fun stop()
    fun isPlaying(): Boolean
    fun mute()
    fun unmute()
    fun isMuted(): Boolean
}
