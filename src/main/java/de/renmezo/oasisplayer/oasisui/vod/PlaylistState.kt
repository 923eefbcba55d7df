/*
 * Visibility and next/previous availability for the playlist buttons.
 */
package de.renmezo.oasisplayer.oasisui.vod

data class PlaylistState(
    val isVisible: Boolean = false,
    val hasNext: Boolean = false,
    val hasPrevious: Boolean = false,
)
