/*
 * UiActions implementation in which every action, from playback and seeking to tracks, subtitles
 * and control visibility, does nothing.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle

/**
 * A stateless singleton, so one shared instance can stand in wherever UiActions is required but no
 * reaction is wanted.
 */
object EmptyUiActions : UiActions {
    override fun play() {}
    override fun pause() {}
    override fun seek(position: Double) {}
    override fun seekStart() {}
    override fun seekEnd() {}
    override fun enterFullscreen() {}
    override fun exitFullscreen() {}
    /**
     * Null or non-null, the argument is ignored.
     */
    override fun selectSubtitle(subtitle: Subtitle?) {}
    override fun selectQuality(qualityIndex: Int) {}
    override fun setTrackEnabled(index: Int, enabled: Boolean) {}
    override fun selectAudioTrack(audioTrack: OasisAudioTrack?) {}
    override fun setMuted(muted: Boolean) {}
    override fun skipToNextVideo() {}
    override fun skipToPreviousVideo() {}
    override fun seekTo(positionSeconds: Double) {}
    override fun setControlsVisible(visible: Boolean) {}
    override fun hideControls() {}
}
