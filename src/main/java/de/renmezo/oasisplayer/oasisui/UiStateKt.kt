/*
 * Derives read-only conveniences from any UiState.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.player_api.ContentResource

val defaultState: UiStateData = UiStateData()

/**
 * With a two-item playlist, a playlistIndex of 2 or null both yield null.
 */
val UiState.currentResource: ContentResource?
    get() = playlistIndex?.let {
        playlist.getOrNull(it)
    }

/**
 * True if any one of the four conditions holds, so a seek blocks playback even when the player is
 * ready.
 */
val UiState.isPlaybackBlocked
    get() = !isReadyForPlayback || isStalling || isSeeking || isWaitingForRecommendations
