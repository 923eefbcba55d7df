/*
 * Declares the calls JS can make on the native player, which Playback registers with the bridge.
 * Getters return their values synchronously, so Playback computes them on the main thread and
 * blocks callers on other threads. Commands return at once. Loading and the three seek calls
 * return Deferred so JS can wait for them to finish. Positions and durations are in seconds,
 * except seekToMsecsSinceEpoch, which takes epoch milliseconds.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsToNativeInterface
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import kotlinx.coroutines.Deferred

interface PlaybackPlayerApi: JsToNativeInterface {
    val volume: Float
    fun setVolume(volume: Float, origin: String)

    fun getPreferredSource(sources: Array<JsonObjectWrapper>): JsonObjectWrapper?
    fun loadSource(source: JsonObjectWrapper, initialPositionSec: Double?): Deferred<Unit>
    fun play()
    fun pause()
    fun reset()
    fun destroy()
    fun startCutInAd(cutInAd: JsValue)
    fun stopCutInAd()
    fun enterFullscreen()
    fun exitFullscreen()

    val seekableRange: DoubleArray

    val currentPositionInfo: JsonObjectWrapper?
    val duration: Double?

    fun seekToMsecsSinceEpoch(msecs: Long): Deferred<Unit>
    fun seek(seekTo: Double): Deferred<Unit>
    fun seekToLive(): Deferred<Unit>

    val boundingClientRect: JsonObjectWrapper?
    val isAudioOnly: Boolean?
    val isFullscreen: Boolean?
    val isAirPlayAvailable: Boolean
    val isPictureInPictureAvailable: Boolean

    val isStalled: Boolean
    val isSilentPlayback: Boolean

    val isMuted: Boolean
    fun mute(origin: String)
    fun unmute(origin: String)
    fun selectSubtitle(subtitle: JsonObjectWrapper?)
    fun selectAudioTrack(audioTrack: JsonObjectWrapper?)
}
