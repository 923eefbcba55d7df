/*
 * Declares the read-only UI state contract that UiInterfaceProviderImpl decodes from JS as
 * UiStateData and passes to the native UI.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.player_api.ContentResource

interface UiState : AdUiState, NativeUiState {
    val adRollMarkers: List<AdRollMarker>
    /**
     * When true, the provider stores an ad-click callback.
     */
    val isAd: Boolean
    val duration: Double?
    val isLiveEdge: Boolean
    val isLivestream: Boolean
    val isStalling: Boolean
    val isFullscreen: Boolean
    val isStarted: Boolean
    /**
     * seekTo overwrites this with the target position before JS reports it.
     */
    val position: Double?
    val isPaused: Boolean
    val isPlaying: Boolean
    val isSeeking: Boolean
    val isAudioOnly: Boolean?
    val bufferedTimeRanges: List<List<Double>>
    val playlist: List<ContentResource> // List of the current playlist
    /**
     * Index into playlist. currentResource returns null when it is null or out of range.
     */
    val playlistIndex: Int?
    val playlistEnded: Boolean
    val recommendations: List<ContentResource>
    val isWaitingForRecommendations: Boolean
    val error: OasisError?
    val audioTrackId: String?
    val subtitleId: String?
    val isReadyForPlayback: Boolean
    val isMuted: Boolean
    val timeshift: Long?

    companion object
}
