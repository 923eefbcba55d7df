/*
 * Drives the player controls by turning each ControlsAction into calls on the current UiActions,
 * while a StateHolder keeps the ControlsState that views observe through stateFlow. The player
 * pushes UiState in through setState, which is merged into that state and may force the controls
 * to show. Showing the controls starts a coroutine that hides them after hideDelayMs, unless
 * playback has stopped, the controls are forced, or the debug option disables auto-hide. Nothing
 * is attached until start runs, and attach and detach events then add or remove this object as a
 * UI on the player.
 */
package de.renmezo.oasisplayer.oasisui.controls

import de.renmezo.oasisplayer.oasisui.EmptyUiActions
import de.renmezo.oasisplayer.oasisui.OasisUiDebugOptionsHolder
import de.renmezo.oasisplayer.oasisui.Restartable
import de.renmezo.oasisplayer.oasisui.StateHolder
import de.renmezo.oasisplayer.oasisui.UiActions
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiInterfaceProviderImpl
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.ViewPlayerHolder
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.utils.Logger
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ControlsViewModelImpl(
    private val debugOptionsHolder: OasisUiDebugOptionsHolder,
    private val viewPlayerHolder: ViewPlayerHolder,
    private val scope: CoroutineScope = MainScope(),
    private val hideDelayMs : Long = 3000
) : ControlsViewModel, Restartable, UiInterface,
    ViewPlayerHolder.Listener {

    /**
     * The pending auto-hide coroutine; showControls cancels the old one before launching a new
     * one, so at most one timer is pending.
     */
    private var hideJob: Job? = null
    private val stateHolder = StateHolder(
        ControlsState()
    )
    private val state: ControlsState by stateHolder
    override val stateFlow: StateFlow<ControlsState> = stateHolder.stateFlow
    /**
     * Lets this object serve as a property delegate that yields the latest published state.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): ControlsState {
        return stateFlow.value
    }
    /**
     * Starts as EmptyUiActions, so actions dispatched before setActions go there.
     */
    var actions: UiActions = EmptyUiActions
        private set

    override fun setActions(actions: UiActions) {
        this.actions = actions
    }

    override fun dispatch(action: ControlsAction) {

        when (action) {
            ControlsAction.Play -> {
                actions.play()
            }

            ControlsAction.Pause -> {
                actions.pause()
            }

            is ControlsAction.SeekTo -> {
                actions.seekTo(action.position)
            }

            ControlsAction.SeekEnd -> {
                actions.seekEnd()
            }

            ControlsAction.SeekStart -> {
                actions.seekStart()
            }

            ControlsAction.BackToLive -> {
               // Only livestreams handle this, by seeking to 0.0 and resuming; otherwise it is a
               // no-op.
               if (state.isLivestream) {
                    actions.seekTo(0.0)
                    actions.play()
                }
            }
            is ControlsAction.SelectSubtitle -> {
                actions.selectSubtitle(action.subtitle)
            }
            ControlsAction.DisableSubtitles -> {
                actions.selectSubtitle(null)
            }
            ControlsAction.AdSlotClicked -> {
                actions.hideControls();
            }
            // Only works when actions is CoreClientUiActions: it seeks playback to its own
            // duration, and a missing client, playback or duration makes it a no-op.
            ControlsAction.ForceSkipAds -> {
                (actions as? UiInterfaceProviderImpl.CoreClientUiActions)?.let {
                    val client = it.outer.client.get()
                    client?.playback?.let { playback ->
                        Logger.log("SkipAds -> ${playback.duration}")
                        playback.duration?.let { duration -> playback.seek(duration) }
                    }
                }

            }

            ControlsAction.EnterFullscreen -> {
                actions.enterFullscreen()
            }

            ControlsAction.ExitFullscreen -> {
                actions.exitFullscreen()
            }
            ControlsAction.ToggleFullscreen -> {
                // Chooses the direction from the last published state rather than asking the
                // player.
                if (state.isFullscreen) {
                    actions.exitFullscreen()
                } else {
                    actions.enterFullscreen()
                }
            }
            is ControlsAction.PlayRecommendationIndex -> {
                actions.setTrackEnabled(action.index, action.isAuto)
            }
            is ControlsAction.SkipToPlaylistIndex -> {
               actions.selectQuality(action.index)
            }
            is ControlsAction.SkipToNextTeaser -> {
                actions.setMuted(action.isAuto)

            }
            is ControlsAction.TrackNextVideoTeaser -> {
                actions.setControlsVisible(action.isAuto)
            }
            ControlsAction.SkipToNextVideo -> {
                actions.skipToNextVideo()
            }
            ControlsAction.SkipToPreviousVideo -> {
                actions.skipToPreviousVideo()
            }
            ControlsAction.Hide -> {
                // The lock keeps this read-modify-write from interleaving with showControls or the
                // hide timer. Forced controls stay visible, and the state is republished even when
                // unchanged.
                synchronized(stateHolder) {
                    var s = stateHolder.currentState
                    if (s.isVisible && !s.isControlsForced()) {
                        hideJob?.cancel()
                        s = s.copy(isVisible = false)
                    }
                    stateHolder.updateState(s)
                }

            }
            ControlsAction.Show -> {
               showControls()
            }

            is ControlsAction.SelectAudioTrack -> {
                actions.selectAudioTrack(action.audioTrack)
            }


        }
    }

    override fun onPlayerDetached(player: OasisPlayer) {
        // A fresh ControlsState drops the old player's visibility and UiState.
        player.removeUi(this)
        stateHolder.updateState(
            ControlsState()
        )
    }

    override fun onPlayerAttached(player: OasisPlayer) {
        player.addUi(this)
    }

    private fun showControls() {
        synchronized(stateHolder) {
            var s = stateHolder.currentState
            if (!s.isVisible) {
                s = s.copy(isVisible = true)
            }
            stateHolder.updateState(s)
        }
        hideJob?.cancel()
        // Hide the controls again after the delay unless auto-hide is disabled or they are forced
        hideJob = scope.launch {
            // With the default 3000 ms, a Show at 0 s and another at 2 s cancel the first timer,
            // so hiding is checked at 5 s.
            delay(hideDelayMs)
            val s = stateHolder.currentState
            val disableAutoHide =
                debugOptionsHolder.currentState.disableAutoHide
            // This check reads without the lock, so the state is read again under the lock; only
            // visibility changes, and updates made in the meantime are kept.
            if (!disableAutoHide && s.isPlaying && !s.isControlsForced()) {
                synchronized(stateHolder) {
                    var stateAtHideTime = stateHolder.currentState
                    if (stateAtHideTime.isVisible) {
                        stateAtHideTime = stateAtHideTime.copy(isVisible = false)
                    }
                    stateHolder.updateState(stateAtHideTime)
                }
            }
        }
    }

    override fun setState(state: UiState) {
        // The UiState is stored first, so the checks below and later hide checks see it.
        stateHolder.updateState(stateHolder.currentState.copy(uiState = state))


        // Controls appear while playback is not ready, while casting or while forced, and each
        // such update restarts the hide timer.
        if (!state.isReadyForPlayback ||
            state.isChromecast ||
            state.isControlsForced()) {
            showControls()
        }
    }


    override fun start() {
        // A player that is already present is attached here, since the listener is registered only
        // afterwards.
        viewPlayerHolder.player?.let { onPlayerAttached(it) }
        viewPlayerHolder.listeners.add(this)
    }

    override fun stop() {
        // Only stops listening; a player attached earlier keeps this UI.
        viewPlayerHolder.listeners.remove(this)
    }

    companion object {
        /**
         * Forced states (casting, ad, ended playlist) block both explicit Hide and auto-hide.
         */
        private fun UiState.isControlsForced(): Boolean {
            return isChromecast || isAd || playlistEnded
        }
    }

}
