/*
 * Decides when 15-second backward and forward jumps are allowed, based on the controls state, and
 * forwards allowed jumps to the seekbar as relative seeks. start launches a collector on
 * controls.stateFlow that recomputes isEnabled on every emission. dispatch checks that flag,
 * flashes a direction indicator when the jump came from tapping, schedules a job that hides it
 * after 600 ms, then sends JumpBy to the seekbar. stop cancels every coroutine in the scope and
 * resets state to its defaults. Every write to state happens inside synchronized(state).
 */
package de.renmezo.oasisplayer.oasisui.vod

import de.renmezo.oasisplayer.oasisui.Restartable
import de.renmezo.oasisplayer.oasisui.StateHolder
import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.seekbar.SeekbarActions
import de.renmezo.oasisplayer.oasisui.seekbar.SeekbarViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class JumpControlsViewModel(
    private val controls: ControlsViewModel,
    private val seekbar: SeekbarViewModel,
    private val scope: CoroutineScope = MainScope(),
) :
    ViewModel<JumpControlsAction, JumpControlsState>, Restartable {

    val state = StateHolder(JumpControlsState())
    /**
     * Most recent pending hide timer; it is replaced on each tapped jump and cleared when it
     * finishes.
     */
    private var hideJob: Job? = null

    override fun start() {
        // The collector runs until stop cancels the scope's children.
        scope.launch {
            controls.stateFlow.collect { controlsState ->
                synchronized(state) {
                    state.updateState(
                        state.currentState.copy(
                            isEnabled = if (controlsState.playlistIndex != null && controlsState.isReadyForPlayback) {
                                !controlsState.isAd && // prevent jumping during ads
                                        !controlsState.isLivestream && // prevent jumping on livestreams
                                        controlsState.duration != null && // prevent jumping without duration
                                        (controlsState.isPlaying || controlsState.isPaused) // prevent jumping when not in PLAYING or PAUSED
                            } else {
                                false
                            }
                        )
                    )
                }
            }
        }
    }

    override fun stop() {
        // cancelChildren keeps the scope itself alive, so a later start can launch again;
        // cancelling the scope would make relaunching impossible.
        scope.coroutineContext.cancelChildren()
        synchronized(state) {
            state.updateState(JumpControlsState())
        }
    }

    override fun dispatch(action: JumpControlsAction) {
        // The flag is read without the lock, so it reflects the latest collected controls state at
        // call time. When disabled, both the feedback and the seek are skipped.
        if (!state.currentState.isEnabled) return

        if (action is JumpControlsAction.Backward) {
            if (action.isFromTapping) {
                showJumpFeedback(isForward = false)
                // Cancelling the earlier timer keeps rapid taps from hiding new feedback early.
                // Example: taps at 0 ms and 400 ms hide the indicator at 1000 ms, not at 600 ms.
                hideJob?.cancel()
                hideJob = scope.launch {
                    delay(600) // time the feedback stays visible
                    // Both flags are cleared, whichever direction was shown.
                    if (isActive) {
                        synchronized(state) {
                            state.updateState(
                                state.currentState.copy(
                                    isBackwardVisible = false,
                                    isForwardVisible = false
                                )
                            )
                        }
                        hideJob = null
                    }
                }
            }
            // Seeks 15000 ms back; taps and non-tap actions both reach this seek, only taps show
            // feedback.
            seekbar.dispatch(SeekbarActions.JumpBy(deltaMillis = -15 * 1000))
        } else if (action is JumpControlsAction.Forward) {
            if (action.isFromTapping) {
                showJumpFeedback(isForward = true)
                hideJob?.cancel()
                hideJob = scope.launch {
                    delay(600) // time the feedback stays visible
                    if (isActive) {
                        synchronized(state) {
                            state.updateState(
                                state.currentState.copy(
                                    isForwardVisible = false,
                                    isBackwardVisible = false
                                )
                            )
                        }
                        hideJob = null
                    }
                }
            }
            seekbar.dispatch(SeekbarActions.JumpBy(deltaMillis = 15 * 1000))
        }
    }

    /**
     * Exactly one direction flag is true afterwards, so a forward tap replaces any visible
     * backward indicator.
     */
    private fun showJumpFeedback(isForward: Boolean) {
        synchronized(state) {
            state.updateState(
                state.currentState.copy(
                    isForwardVisible = isForward,
                    isBackwardVisible = !isForward
                )
            )
        }
    }
}
