/*
 * Shows age-rating and product-placement disclaimers for playlist items by watching the controls
 * state flow. start launches two collectors on the scope. The first cancels and clears a running
 * disclaimer when the playlist index changes. The second updates visibility and the blocked flag,
 * then builds a queue of disclaimers for the current item and plays it in one job. The per-item
 * index fields keep each disclaimer from being queued twice for the same playlist index, and stop
 * clears them along with all jobs.
 */
package de.renmezo.oasisplayer.oasisui.disclaimer

import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.Restartable
import de.renmezo.oasisplayer.oasisui.StateHolder
import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView
import de.renmezo.oasisplayer.oasisui.currentResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class DisclaimerViewModel(
    private val configurationHolder: OasisUiConfigurationHolder,
    private val controlsViewModel: ControlsViewModel,
    private val scope: CoroutineScope = MainScope()) : ViewModel<Unit, DisclaimerState>, Restartable {

    private var disclaimerJob: Job? = null

    /**
     * Written by the second collector and read by the countdown loop; while true (ad, visible
     * controls or pause), the countdown holds.
     */
    @Volatile internal var isDisclaimerBlocked = true

    /**
     * Each of these three holds the playlist index where that disclaimer was last queued; -1 means
     * none.
     */
    private var ageRatingPlaylistIndex = -1
    private var productPlacementPlaylistIndex = -1
    private var endPlacementPlaylistIndex = -1

    val state: StateHolder<DisclaimerState> =
        StateHolder(DisclaimerState())

    override fun start() {
        scope.launch {
            var lastPlaylistIndex = -1
            controlsViewModel.stateFlow
                .filter { it.currentResource() != null && it.isReadyForPlayback }
                .map { it.playlistIndex }
                .distinctUntilChanged()
                .collect {
                    // A change from index 3 to 4, or from a known index to null, cancels the
                    // running disclaimer; the first emission (3) does not.
                    if (lastPlaylistIndex != -1 && (it == null || lastPlaylistIndex != it)) {
                        cancelAndResetDisclaimerJob()
                    }
                    // A null index keeps the old value, so 3, null, 3 cancels only once.
                    lastPlaylistIndex = it ?: lastPlaylistIndex
                }
        }

        scope.launch {
            controlsViewModel.stateFlow
                .filter { it.currentResource() != null && it.isReadyForPlayback }
                .collect { controlsState ->
                    isDisclaimerBlocked =
                        controlsState.isAd || controlsState.isVisible || controlsState.isPaused

                    // The overlay is visible only while the controls are hidden, and this update
                    // runs even while a disclaimer job is active.
                    state.updateState(state.currentState.copy(isVisible = !controlsState.isVisible))

                    // No new queue is built while a job runs, so a disclaimer due during it waits
                    // for a later state emission.
                    if (disclaimerJob?.isActive ?: false) return@collect

                    // Clearing the start placement index during an ad lets the next item show its
                    // product placement again.
                    if (controlsState.isAd) {
                        productPlacementPlaylistIndex = -1
                        return@collect
                    }

                    val disclaimerQueue = mutableListOf<DisclaimerType>()

                    val playbackItem = controlsState.currentResource
                    val playlistIndex = controlsState.playlistIndex
                    // The age rating is skipped when this index already showed it; a null index
                    // always shows it.
                    val ageRating =
                        if (playlistIndex != null && ageRatingPlaylistIndex == playlistIndex) null else playbackItem?.ageRestriction
                    if (ageRating != null) {
                        ageRatingPlaylistIndex = playlistIndex ?: -1
                        disclaimerQueue.add(
                            DisclaimerType.AgeRating(
                                ageRating,
                                playbackItem?.parentalRatingCategories))
                    }

                    val showProductPlacementFromStart = playbackItem?.showProductPlacement ?: false
                    if (showProductPlacementFromStart &&
                        (playlistIndex == null || productPlacementPlaylistIndex != playlistIndex)) {
                        productPlacementPlaylistIndex = playlistIndex ?: -1
                        disclaimerQueue.add(DisclaimerType.ProductPlacement)
                    }

                    val showProductPlacementFromEnd = playbackItem?.showProductPlacement ?: false
                    val position = controlsState.position
                    val duration = controlsState.duration
                    // With duration 100 and position 91 the gap is 9, under the offset of 10, so
                    // the end placement is queued; at position 90 it is not.
                    val showProductPlacementAtEnd = if (position != null && duration != null) {
                        val shouldShow =
                            playlistIndex == null || endPlacementPlaylistIndex != playlistIndex
                        (showProductPlacementFromEnd &&
                            shouldShow &&
                            (duration - position) < END_PLACEMENT_OFFSET)
                    } else false
                    if (showProductPlacementAtEnd) {
                        endPlacementPlaylistIndex = playlistIndex ?: -1
                        disclaimerQueue.add(DisclaimerType.ProductPlacement)
                    }

                    if (disclaimerQueue.size > 0) {
                        // Launched in the same scope, so stop's cancelChildren also ends this job.
                        disclaimerJob = scope.launch {
                            delay(DISCLAIMER_START_DELAY)
                            disclaimerQueue.forEach {
                                state.updateState(state.currentState.copy(disclaimerType = it))

                                val duration =
                                    configurationHolder.currentState.disclaimerDuration
                                // Counts the duration down in 100 ms steps, holding while the disclaimer is blocked
                                coroutineScope {
                                    // A disclaimerDuration of 5 gives 50 steps of 100 ms, about 5
                                    // s of unblocked time; blocked time is polled every second and
                                    // not counted.
                                    repeat(duration * 10) {
                                        ensureActive()
                                        while (isDisclaimerBlocked) {
                                            ensureActive()
                                            delay(1000)
                                        }
                                        delay(100)
                                    }
                                }
                            }
                            // A cancelled job never reaches this line; in that case
                            // cancelAndResetDisclaimerJob resets the state instead.
                            state.updateState(state.currentState.copy(disclaimerType = DisclaimerType.None))
                        }
                    }
                }
        }
    }

    override fun stop() {
        cancelAndResetDisclaimerJob()
        ageRatingPlaylistIndex = -1
        productPlacementPlaylistIndex = -1
        endPlacementPlaylistIndex = -1
        // Cancels both collectors as well, so start must be called again; the scope itself stays
        // usable.
        scope.coroutineContext.cancelChildren()
    }

    private fun cancelAndResetDisclaimerJob() {
        disclaimerJob?.cancel()
        // Replaces the whole state with defaults, clearing visibility as well as the disclaimer
        // type.
        state.updateState(DisclaimerState())
    }

    companion object {
        const val DISCLAIMER_START_DELAY = 2000L
        const val END_PLACEMENT_OFFSET = 10F
    }
}
