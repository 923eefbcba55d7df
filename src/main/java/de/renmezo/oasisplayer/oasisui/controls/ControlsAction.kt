/*
 * Defines the closed set of commands the player controls can issue. Commands without input are
 * singleton objects, compared by identity; commands with input are data classes, compared by
 * value. Because the class is sealed, a `when` over ControlsAction can be exhaustive without an
 * else branch.
 */
package de.renmezo.oasisplayer.oasisui.controls

import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle

sealed class ControlsAction {
    object Play: ControlsAction()
    object Pause: ControlsAction()
    object SeekStart: ControlsAction()
    object SeekEnd: ControlsAction()
    object BackToLive: ControlsAction()
    object SkipToNextVideo: ControlsAction()
    object SkipToPreviousVideo: ControlsAction()

    data class SkipToNextTeaser(val isAuto: Boolean) : ControlsAction()
    data class TrackNextVideoTeaser(val isAuto: Boolean) : ControlsAction()

    data class SkipToPlaylistIndex(val index: Int): ControlsAction()
    /**
     * A null subtitle is accepted here, separately from the DisableSubtitles object.
     */
    data class SelectSubtitle(val subtitle: Subtitle?): ControlsAction()
    data class SeekTo(val position: Double) : ControlsAction()
    data class SelectAudioTrack(val audioTrack: OasisAudioTrack): ControlsAction()
    /**
     * isAuto defaults to false, so PlayRecommendationIndex(2) equals PlayRecommendationIndex(2,
     * false).
     */
    data class PlayRecommendationIndex(val index: Int, val isAuto: Boolean = false): ControlsAction()
    object EnterFullscreen: ControlsAction()
    object ExitFullscreen: ControlsAction()
    object ToggleFullscreen: ControlsAction()
    object Show: ControlsAction()
    object Hide: ControlsAction()
    object DisableSubtitles: ControlsAction()

    object AdSlotClicked: ControlsAction()
    object ForceSkipAds: ControlsAction()
}
