/*
 * Actions a playlist view can dispatch: next, previous, or a specific index.
 */
package de.renmezo.oasisplayer.oasisui.vod

sealed class PlaylistAction {
    object PlayNext : PlaylistAction()
    object PlayPrevious : PlaylistAction()
    data class PlayIndex(val index: Int) : PlaylistAction()
}
