/*
 * Commands the UI can invoke on the player, such as playback, seeking, fullscreen, quality and
 * track selection. UiHolder stores one implementation and hands the same instance to each
 * registered listener through setActions, so every listener calls into one shared object.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle

/**
 * UiHolder uses EmptyUiActions until setActions supplies a real implementation.
 */
interface UiActions {
    fun setControlsVisible(visible: Boolean)
    fun enterFullscreen()
    fun exitFullscreen()
    fun selectQuality(quality: Int)
    fun selectSubtitle(subtitle: Subtitle?)
    fun selectAudioTrack(track: OasisAudioTrack?)
    fun setMuted(muted: Boolean)
    fun setTrackEnabled(rendererIndex: Int, enabled: Boolean)
    fun pause()
    fun play()
    fun seek(position: Double)
    fun seekEnd()
    fun seekStart()
    fun seekTo(position: Double)
    fun skipToNextVideo()
    fun skipToPreviousVideo()
    fun hideControls()
}
