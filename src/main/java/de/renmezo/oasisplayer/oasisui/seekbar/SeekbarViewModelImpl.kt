/*
 * Turns drag gestures, seek key presses and jump requests into seek commands for the controls view
 * model, and mirrors the controls state into a seekbar state kept in one state holder. Actions
 * enter through dispatch, which routes them to the drag branches, to jumpBy or to one of two key
 * debouncers, and each path reads and writes the seekbar state under a lock on the state holder.
 * start launches a collector that turns the controls state's seconds into milliseconds for
 * progress, duration, buffer and ad markers. stop cancels that collector and resets the state, so
 * the seekbar follows playback only between start and stop.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import de.renmezo.oasisplayer.oasisui.Restartable
import de.renmezo.oasisplayer.oasisui.StateHolder
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsState
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SeekbarViewModelImpl(
    private val controlsViewModel: ControlsViewModel,
    private val scope: CoroutineScope = MainScope()
) : SeekbarViewModel, Restartable {

    private val stateHolder = StateHolder(SeekbarState())
    /**
     * Controls state from the previous emission, used only to tell whether the ad roll markers
     * changed; stop clears it.
     */
    private var lastState: ControlsState? = null

    override val stateFlow: StateFlow<SeekbarState>
        get() = stateHolder.stateFlow

    /**
     * Lets callers read the current seekbar state through a property delegate.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): SeekbarState = stateHolder.currentState

    /**
     * Each read goes through the controls view model's delegate, so every check in dispatch sees
     * the value at that moment.
     */
    private val controlsState: ControlsState by controlsViewModel

    override fun dispatch(action: SeekbarActions) {
        // Every action except key releases is dropped until playback is ready.
        if (controlsState.isReadyForPlayback ||
            action == SeekbarActions.KeyFastForwardUp ||
            action == SeekbarActions.KeyRewindUp
        ) {
            // Key releases reach this point even before playback is ready, so releasing a key
            // still cancels its debounce job and resets its step index.
            when (action) {
                is SeekbarActions.JumpBy -> jumpBy(action)
                is SeekbarActions.Seeking -> {
                    // Drag seeking is ignored during an ad, and return leaves dispatch without
                    // changing the state.
                    if (controlsState.isAd) return
                    synchronized(stateHolder) {
                        val state = stateHolder.currentState
                        // SeekStart is sent only on the first Seeking of a gesture; later drags
                        // only move the seek head.
                        if (!state.isUserSeeking) {
                            controlsViewModel.dispatch(ControlsAction.SeekStart)
                        }
                        stateHolder.updateState(
                            state.copy(
                                isUserSeeking = true,
                                seekHeadPositionMillis = action.positionMillis
                            )
                        )
                    }
                }

                SeekbarActions.SeekingFinished -> {
                    synchronized(stateHolder) {
                        var updatedState = stateHolder.currentState
                        // Finishing with no active seek sends nothing and writes the state back
                        // unchanged.
                        if (updatedState.isUserSeeking) {
                            // Milliseconds become seconds here, e.g. a seek head of 90500 gives
                            // SeekTo(90.5).
                            controlsViewModel.dispatch(ControlsAction.SeekTo(updatedState.seekHeadPositionMillis / 1000.0))
                            controlsViewModel.dispatch(ControlsAction.SeekEnd)

                            // Progress takes the seek head value at once instead of waiting for
                            // the next controls state, and the seek head returns to 0.
                            updatedState = updatedState.copy(
                                progressMillis = updatedState.seekHeadPositionMillis,
                                isUserSeeking = false,
                                isUserSeekingByKey = false,
                                seekHeadPositionMillis = 0L,
                            )
                        }
                        stateHolder.updateState(updatedState)
                    }
                }

                SeekbarActions.SeekingCanceled -> {
                    synchronized(stateHolder) {
                        val updatedState = stateHolder.currentState
                        // SeekEnd is sent even when no seek was active, and no SeekTo is sent, so
                        // playback keeps its position.
                        controlsViewModel.dispatch(ControlsAction.SeekEnd)
                        stateHolder.updateState(
                            updatedState.copy(
                                isUserSeeking = false,
                                isUserSeekingByKey = false,
                                seekHeadPositionMillis = 0L,
                            )
                        )
                    }
                }

                SeekbarActions.KeyFastForwardDown -> fastForwardDebouncer.down()
                SeekbarActions.KeyFastForwardUp -> {
                    fastForwardDebouncer.debounceJob?.cancel()
                    fastForwardDebouncer.stepIndex = 0
                }

                SeekbarActions.KeyRewindDown -> rewindDebouncer.down()
                SeekbarActions.KeyRewindUp -> {
                    rewindDebouncer.debounceJob?.cancel()
                    rewindDebouncer.stepIndex = 0
                }
            }
        }
    }

    /**
     * Runs with a step in milliseconds. The first step of a seek sends SeekStart and Pause, and
     * later steps add to the seek head rather than to progress. Nothing is committed until
     * SeekingFinished sends SeekTo. Example: progress 10000, duration 12000 and delta 5000 give a
     * seek head of 12000.
     */
    private val fastForwardDebouncer = SeekKeyDebouncer(scope) { delta ->
        synchronized(stateHolder) {
            val state = stateHolder.currentState
            if (!state.isUserSeeking) {
                controlsViewModel.dispatch(ControlsAction.SeekStart)
                controlsViewModel.dispatch(ControlsAction.Pause)
            }
            stateHolder.updateState(
                state.copy(
                    isUserSeeking = true,
                    isUserSeekingByKey = true,
                    seekHeadPositionMillis = minOf(
                        (if (state.isUserSeeking) state.seekHeadPositionMillis else state.progressMillis) + delta,
                        state.durationMillis
                    ),
                )
            )
        }
    }

    /**
     * Same as the fast forward callback, but it subtracts the step and clamps at 0, e.g. progress
     * 3000 minus 5000 gives 0.
     */
    private val rewindDebouncer = SeekKeyDebouncer(scope) { delta ->
        synchronized(stateHolder) {
            val state = stateHolder.currentState
            if (!state.isUserSeeking) {
                controlsViewModel.dispatch(ControlsAction.SeekStart)
                controlsViewModel.dispatch(ControlsAction.Pause)
            }
            stateHolder.updateState(
                state.copy(
                    isUserSeeking = true,
                    isUserSeekingByKey = true,
                    seekHeadPositionMillis = maxOf(
                        (if (state.isUserSeeking) state.seekHeadPositionMillis else state.progressMillis) - delta,
                        0L
                    ),
                )
            )
        }
    }

    /**
     * Seeks at once with a full start, seek and end sequence, using progress rather than any
     * active seek head. Example: progress 5000 and delta -10000 clamp to 0 and send SeekTo(0.0).
     */
    fun jumpBy(jump: SeekbarActions.JumpBy) {
        synchronized(stateHolder) {
            val state = stateHolder.currentState
            val newProgressMillis = (state.progressMillis + jump.deltaMillis)
                .coerceIn(0L, state.durationMillis)

            controlsViewModel.dispatch(ControlsAction.SeekStart)
            controlsViewModel.dispatch(ControlsAction.SeekTo(newProgressMillis.toDouble() / 1000))
            controlsViewModel.dispatch(ControlsAction.SeekEnd)

            val updatedState = state.copy(
                progressMillis = newProgressMillis,
            )
            stateHolder.updateState(updatedState)
        }
    }

    override fun start() {
        // Each controls state emission rebuilds the seekbar fields, and collection runs until stop
        // cancels the scope's children.
        scope.launch {
            controlsViewModel.stateFlow.collect { controlsState ->
                val oldControlsState = lastState
                lastState = controlsState

                // A missing position or duration counts as 0, and seconds truncate to whole
                // milliseconds, e.g. 12.3456 gives 12345.
                val progressMillis = ((controlsState.position ?: 0.0) * 1e3).toLong()
                val durationMillis = ((controlsState.duration ?: 0.0) * 1e3).toLong()

                // Only the last buffered range is used, and only while it holds the current
                // progress, start inclusive and end exclusive.
                val bufferedTimeRange =
                    controlsState.bufferedTimeRanges.lastOrNull()
                        ?.let { timeRange ->
                            val start = timeRange.getOrNull(0)?.let { (it * 1e3).toLong() }
                            val end = timeRange.getOrNull(1)?.let { (it * 1e3).toLong() }

                            // A range with fewer than two entries is logged and treated as no
                            // buffer.
                            if (start != null && end != null) {
                                start to end
                            } else {
                                Logger.warn("Invalid buffered time range in UI state: ${controlsState.bufferedTimeRanges}")
                                null
                            }
                        }
                        ?.takeIf { (start, end) -> start <= progressMillis && progressMillis < end }

                // The buffer progress is the end of the chosen range, or 0 when no range
                // qualifies.
                val bufferProgressMillis = bufferedTimeRange?.second ?: 0L

                val currentResource = controlsState.currentResource()
                var videoInfoTitle = currentResource?.title
                // Title and subtitle join as "title - subtitle", e.g. "A" and "B" give "A - B";
                // with no resource the title is empty.
                currentResource?.subtitle?.let { videoInfoTitle = "$videoInfoTitle - $it" }
                val videoTitleState =
                    VideoTitleState(controlsState.isFullscreen, videoInfoTitle ?: "")

                // Markers are rebuilt only when the list differs from the previous emission, e.g.
                // 30.0 becomes 30000. A null result keeps the markers already in the state.
                val adRollMarkers =
                    controlsState.adRollMarkers.takeIf { it != oldControlsState?.adRollMarkers }
                        ?.mapNotNull {
                            // markers placed exactly at the end of the stream are not shown
                            if (it.position == controlsState.duration) null
                            else (it.position * 1e3).toInt()
                        }

                synchronized(stateHolder) {
                    val currentState = stateHolder.currentState
                    // The seek flags and seek head carry over, so an active seek survives controls
                    // updates, while progress follows the player.
                    val state = currentState.copy(
                        isVisible = !controlsState.isAd &&
                                !controlsState.isLivestream &&
                                controlsState.isReadyForPlayback &&
                                controlsState.position != null &&
                                controlsState.duration != null,
                        progressMillis = progressMillis,
                        durationMillis = durationMillis,
                        bufferProgressMillis = bufferProgressMillis,
                        adRollMarkers = adRollMarkers ?: currentState.adRollMarkers,
                        videoTitleState = videoTitleState
                    )
                    stateHolder.updateState(state)
                }
            }
        }
    }

    override fun stop() {
        // Cancels the collector and any other children of the scope but keeps the scope usable for
        // a later start.
        scope.coroutineContext.cancelChildren()
        synchronized(stateHolder) {
            stateHolder.updateState(SeekbarState())
        }
        // With lastState cleared, the next start treats the ad markers as changed and rebuilds
        // them.
        lastState = null
    }
}
