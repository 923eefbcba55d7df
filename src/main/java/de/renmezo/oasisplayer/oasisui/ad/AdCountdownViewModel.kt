/*
 * Turns each controls state into an ad countdown state. It finds the nearest unfinished ad roll
 * marker still ahead of the playhead and rounds the gap up to whole seconds. It emits a countdown
 * only while that gap is within secondsToShowCountdown, and defaultState otherwise.
 * distinctUntilChanged means collectors see only changes, not every position tick.
 */
package de.renmezo.oasisplayer.oasisui.ad

import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import kotlin.math.ceil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AdCountdownViewModel(
    controlsViewModel: ControlsViewModel,
    val secondsToShowCountdown: Int = 5
) : ViewModel<Unit, AdCountdownState> {

    /**
     * The flow has no state of its own: every value is computed fresh from the latest controls
     * state.
     */
    val countdownState: Flow<AdCountdownState> =

        controlsViewModel.stateFlow
            .map { state ->
                // Get position of first unfinished, non-zero adrollmarker after the current position,
                // if any
                val firstStartingAdRollMarker =       {
                    if (state.adRollMarkers.isEmpty()) {
                        // With no markers there is nothing to count down to, so the chain below
                        // falls through to defaultState.
                        null
                    } else {
                        // Markers that are finished, at position 0, at or behind the current
                        // position, or equal to the duration are dropped, and a null position
                        // counts as 0.
                        state.adRollMarkers
                            .filter { adRollMarker ->
                                adRollMarker.finished.not()
                                        && adRollMarker.position > 0.0
                                        && adRollMarker.position > (state.position ?: 0.0)
                                        && adRollMarker.position != state.duration
                            }
                            .minByOrNull { it.position }
                    }
                }.invoke()
                // Calculate seconds remaining until first unfinished adrollmarker, if any
                val secondsRemaining = firstStartingAdRollMarker?.let { marker->
                    (ceil(marker.position - (state.position ?: 0.0))).toInt()
                }
                // Check if we're currently within the countdown seconds for a marker
                secondsRemaining?.let {
                    // Example: position 12.3 and marker 15.0 give ceil(2.7) = 3, and 3 <= 5 emits
                    // a countdown of 3. A gap of 6 yields defaultState.
                    if (it <= secondsToShowCountdown) {
                        // The first argument is the negation of state.isVisible.
                        AdCountdownState(state.isVisible.not(), secondsRemaining)
                    } else {
                        defaultState
                    }
                } ?: defaultState
            }
            .distinctUntilChanged()
}
