package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisplayer.player_api.ContentResource

/**
 * The playlist entry that is playing, or null without a playlist index.
 */
fun UiState.currentResource(): ContentResource? = playlistIndex?.let { playlist.getOrNull(it) }
