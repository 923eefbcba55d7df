/*
 * Turns the shared controls state into a PlayPauseState, and turns clicks back into controls
 * actions. The mapping is shared as a StateFlow that collects upstream only while it has
 * subscribers and starts as Hidden. dispatch reads its current value to decide what a click does.
 */
package de.renmezo.oasisplayer.widget.control

import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.isPlaybackBlocked
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class PlayPauseViewModel(
    private val controlsViewModel: ControlsViewModel,
) : ViewModel<PlayPauseAction, PlayPauseState> {

    private val scope = MainScope()

    val state: StateFlow<PlayPauseState> = controlsViewModel.stateFlow.map { controlState ->
        when {
            // Checks run in order, so hiding wins over loading, loading over replay, and replay
            // over play or pause; for example, a blocked, ended playlist shows the spinner.
            controlState.error != null
                    || (controlState.isChromecast && controlState.isLivestream && controlState.isPlaying)
                    || (controlState.isAd && !controlState.isPaused) -> PlayPauseState.Hidden
            controlState.isPlaybackBlocked -> PlayPauseState.ShowLoading
            controlState.playlistEnded -> PlayPauseState.ShowReplay
            controlState.isPaused -> PlayPauseState.ShowPlay
            controlState.isPlaying -> PlayPauseState.ShowPause
            else -> PlayPauseState.Hidden
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(), PlayPauseState.Hidden)

    /**
     * A click does what the button shows: play, pause, or play the ended playlist again from the
     * start.
     */
    override fun dispatch(action: PlayPauseAction) {
        // The action itself is not inspected; clicks in Hidden and ShowLoading do nothing.
        when (state.value) {
            PlayPauseState.ShowPlay -> controlsViewModel.dispatch(ControlsAction.Play)
            PlayPauseState.ShowPause -> controlsViewModel.dispatch(ControlsAction.Pause)
            PlayPauseState.ShowReplay -> {
                // The seek comes first so playback restarts from position zero.
                controlsViewModel.dispatch(ControlsAction.SeekTo(0.0))
                controlsViewModel.dispatch(ControlsAction.Play)
            }
            else -> Unit
        }
    }
}
