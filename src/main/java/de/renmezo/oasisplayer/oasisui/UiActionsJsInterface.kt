package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisjsbridge.NativeToJsInterface

/**
 * The UI actions object of the JS core, which the native UI's actions are forwarded to.
 */
interface UiActionsJsInterface : NativeToJsInterface {
    fun enterFullscreen()
    fun exitFullscreen()
    fun play()
    fun pause()
    fun seek(offset: JsonObjectWrapper)
    fun seekTo(position: JsonObjectWrapper)
    fun seekStart()
    fun seekEnd()
    fun skipToPreviousVideo()
    fun skipToNextVideo()
    fun skipToPlaylistIndex(playlistIndex: JsonObjectWrapper)
    fun playRecommendationIndex(recommendation: JsonObjectWrapper)
    fun skipToNextTeaser(teaser: JsonObjectWrapper)
    fun selectSubtitle(subtitle: JsonObjectWrapper)
    fun selectAudioTrack(audioTrack: JsonObjectWrapper)
}
