/*
 * Derives playlist button visibility and next/previous availability from configuration and
 * controls state, and turns playlist actions into controls skip actions. playlistState combines
 * two filtered flows, so it recomputes only when showPlaylistButtons, the playlist index or the
 * playlist list changes. combine emits only after both sources have emitted at least once.
 * dispatch maps each action one-to-one to a ControlsAction.
 */
package de.renmezo.oasisplayer.oasisui.vod

import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy

class PlaylistViewModel(
    controlsViewModel: ControlsViewModel,
    configurationHolder: OasisUiConfigurationHolder,
) : ViewModel<PlaylistAction, PlaylistState> {
    private val controls = controlsViewModel

    val playlistState: Flow<PlaylistState> = combine(
        configurationHolder.stateFlow.distinctUntilChangedBy { it.showPlaylistButtons },
        controlsViewModel.stateFlow.distinctUntilChanged { old, new ->
            old.playlistIndex == new.playlistIndex && old.playlist == new.playlist
        },
    ) { configuration, controlsState ->
        PlaylistState(
            isVisible = configuration.showPlaylistButtons && controlsState.playlist.size > 1,
            hasNext = (controlsState.playlistIndex != null) &&
                controlsState.playlist.isNotEmpty() &&
                (controlsState.playlistIndex ?: 0) < controlsState.playlist.lastIndex,
            hasPrevious = (controlsState.playlistIndex != null) &&
                controlsState.playlist.isNotEmpty() &&
                (controlsState.playlistIndex ?: 0) > 0
        )
    }

    override fun dispatch(action: PlaylistAction) {
        when (action) {
            is PlaylistAction.PlayIndex -> controls.dispatch(ControlsAction.SkipToPlaylistIndex(action.index))
            PlaylistAction.PlayNext -> controls.dispatch(ControlsAction.SkipToNextVideo)
            PlaylistAction.PlayPrevious -> controls.dispatch(ControlsAction.SkipToPreviousVideo)
        }
    }
}
