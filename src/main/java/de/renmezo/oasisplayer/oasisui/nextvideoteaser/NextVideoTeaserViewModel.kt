/*
 * Drives a teaser overlay for the next playlist entry near the end of the current one, built from
 * the controls state flow. start() launches two collectors on that flow. The first writes
 * visibility, the next resource and progress into stateHolder. The second issues an automatic skip
 * when the remaining time hits zero. dispatch() handles manual play-next and dismissal. stop()
 * cancels both collectors, so start() must be called again before updates resume.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.Restartable
import de.renmezo.oasisplayer.oasisui.StateHolder
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.ViewPlayerHolder
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView
import de.renmezo.oasisplayer.oasisui.currentResource
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

public class NextVideoTeaserViewModel internal constructor(
    private val configurationHolder: OasisUiConfigurationHolder,
    private val controlsViewModel: ControlsViewModel,
    private val viewPlayerHolder: ViewPlayerHolder,
    private val scope: CoroutineScope = MainScope(),
    nextVideoTeaserItemProvider: OasisNextVideoTeaserItemProvider,
) : ViewModel<NextVideoTeaserAction, NextVideoTeaserState>, Restartable {
    /**
     * Starts from a default NextVideoTeaserState and is only replaced by the first collector in
     * start().
     */
    public val stateHolder: StateHolder<NextVideoTeaserState> =
        StateHolder(NextVideoTeaserState())

    public var adapter: NextVideoTeaserAdapter = NextVideoTeaserAdapter(nextVideoTeaserItemProvider)

    /**
     * Playlist index the user dismissed the teaser on, or -1 for none; the visibility check
     * compares it with the current index.
     */
    private var dismissedIndex: Int = -1

    init {
        // Both skip paths send SkipToNextTeaser through adapter.viewModel, which is wired to
        // controlsViewModel here.
        adapter.viewModel = controlsViewModel
    }

    override fun dispatch(action: NextVideoTeaserAction) {
        when (action) {
            is NextVideoTeaserAction.PlayNext -> {
                // Without an attached player the action is ignored, so neither tracking nor
                // skipping happens.
                viewPlayerHolder.player ?: return
                // Only adapters other than the base adapter are tracked here
                if (adapter::class != NextVideoTeaserAdapter::class) {
                    controlsViewModel.dispatch(ControlsAction.TrackNextVideoTeaser(action.isAuto))
                }
                adapter.viewModel.dispatch(ControlsAction.SkipToNextTeaser(action.isAuto))
            }
            is NextVideoTeaserAction.Dismiss -> {
                // Dismissing at index 3 hides the teaser while the index stays 3 and allows it
                // again at index 4. A null index stores -1, but the null-index branch below
                // ignores dismissal anyway.
                dismissedIndex = controlsViewModel.stateFlow.value.playlistIndex ?: -1
            }
        }
    }

    override fun start() {
        scope.launch {
            // Update visibility and content of NVT based on current playlist state
            controlsViewModel.stateFlow
                .filter { it.currentResource != null }
                .filter { it.isReadyForPlayback }
                .collect { playlistState ->
                    if (!playlistState.isInEndWindow()) {
                        // Outside the end window: force hiding by reusing current values
                        val prevState = stateHolder.currentState
                        // Keeps the previous resource and progress so that only visibility
                        // changes.
                        stateHolder.updateState(
                            NextVideoTeaserState(
                                isVisible = false, prevState.contentResource, prevState.progress
                            )
                        )
                        return@collect
                    }

                    // Let's set the visibility of NVT depending on dismissed state...
                    val nvtResource = playlistState.playlistIndex?.let { index ->
                        playlistState.playlist.getOrNull(index + 1)
                    }
                    // Branch order matters: the controls' isVisible flag wins, then a missing next
                    // entry, then a dismissal of this index. A null index with a next entry shows
                    // the teaser.
                    val visible = when {
                        playlistState.isVisible -> false
                        // Without a next playlist entry there is nothing to tease.
                        nvtResource == null -> false
                        playlistState.playlistIndex != null -> dismissedIndex != playlistState.playlistIndex
                        else -> true
                    }
                    // ...and also update it's content and progress information
                    val progressPair = Pair(
                        (playlistState.remainingTime() ?: 0.0).roundToInt(),
                        configurationHolder.currentState.nextVideoTeaserDuration
                    )
                    // The progress pair is remaining time rounded to an Int and the configured
                    // teaser duration. For example, duration 600 and position 592.4 give 7.6,
                    // which rounds to 8.
                    stateHolder.updateState(
                        // What if user dismissed at an progress < nextVideoTeaserDuration
                        // and continue to watch until remaining time < nextVideoTeaserDuration again
                        // Should we show NVT again?
                        NextVideoTeaserState(visible, nvtResource, progressPair)
                    )
                }
        }

        // distinctUntilChanged stops a run of repeated 0.0 values from triggering the skip more
        // than once.
        scope.launch {
            // Skip to the next item once the remaining time inside the end window reaches zero
            controlsViewModel.stateFlow
                .filter { it.currentResource != null }
                .filter { it.isReadyForPlayback }
                .filter { it.isInEndWindow() }
                .map { it.remainingTime() }
                .distinctUntilChanged()
                .collect {
                    // Only an exact 0.0 skips. With a teaser duration of 0, 0 < 0 fails the
                    // end-window filter, so this never fires.
                    if (it != 0.0) {
                        return@collect
                    }
                    // The state is read fresh because map reduced the emission to a single number.
                    val playlistState = controlsViewModel.stateFlow.value
                    // The skip happens only when a next playlist entry exists.
                    playlistState.playlistIndex?.let { index ->
                        playlistState.playlist.getOrNull(index + 1)
                    } ?: return@collect
                    viewPlayerHolder.player ?: return@collect
                    // Only adapters other than the base adapter are tracked here
                    if (adapter::class != NextVideoTeaserAdapter::class) {
                        controlsViewModel.dispatch(ControlsAction.TrackNextVideoTeaser(true))
                    }
                    adapter.viewModel.dispatch(ControlsAction.SkipToNextTeaser(true))
                }
        }
    }

    override fun stop() {
        // Cancels only the launched collectors and leaves the scope itself active, so start() can
        // launch them again.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * With duration 600, position 590 and teaser duration 15, the remaining 10 is below 15, so the
     * result is true. A null duration or position yields false.
     */
    private fun UiState.isInEndWindow(): Boolean {
        val remainingTime = remainingTime()
        return remainingTime != null &&
                remainingTime < configurationHolder.currentState.nextVideoTeaserDuration
    }

    private fun UiState.remainingTime(): Double? {
        // Returns null when position is null via the early return, or when duration is null via
        // the safe call.
        return duration?.minus(position ?: return null)
    }
}
