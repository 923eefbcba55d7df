/*
 * Builds the action bar's display state from the controls state, the UI configuration and the
 * debug options, and routes action-bar actions to the controls view model or to configuration
 * callbacks. Each source flow is first filtered so that only the fields the bar uses cause an
 * emission. The filtered flows are then combined into one ActionBarState, which is deduplicated
 * again. dispatch reads state and configuration at the moment it is called, not from the combined
 * snapshot, so it acts on the newest values.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.OasisUiDebugOptionsHolder
import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsState
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView
import de.renmezo.oasisplayer.oasisui.currentResource
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy

class ActionBarViewModel(
    val controlsViewModel: ControlsViewModel,
    val configurationHolder: OasisUiConfigurationHolder,
    debugOptionsHolder: OasisUiDebugOptionsHolder,
) : ViewModel<ActionBarAction, ActionBarState> {

    /**
     * Property delegation calls the delegate on every read, so dispatch never holds a stale copy.
     */
    private val controlsState: ControlsState by controlsViewModel
    private val configuration: OasisControlsView.Configuration by configurationHolder

    /**
     * The comparator treats two states as equal when all listed fields match, so changes only in
     * unlisted fields do not re-run the combine below.
     */
    val controlsStateFlow = controlsViewModel.stateFlow
        .distinctUntilChanged { old, new ->
            old.isVisible == new.isVisible
                    && old.currentResource() == new.currentResource()
                    && old.subtitleId == new.subtitleId
                    && old.audioTrackId == new.audioTrackId
                    && old.isAd == new.isAd
                    && old.isFullscreen == new.isFullscreen
                    && old.playlistEnded == new.playlistEnded
                    && old.isLiveEdge == new.isLiveEdge
                    && old.isChromecast == new.isChromecast
                    && old.error == new.error
                    && old.isLivestream == new.isLivestream
        }

    /**
     * shareCallback is compared with ==, so a new callback instance counts as a change even if it
     * behaves the same.
     */
    val configurationFlow = configurationHolder.stateFlow
        .distinctUntilChanged { old, new ->
            old.hideActionBar == new.hideActionBar
                    && old.showCloseButton == new.showCloseButton
                    && old.shareCallback == new.shareCallback
        }

    /**
     * Only a change to showSkipAdsButton lets a new debug options value through.
     */
    val debugOptionsFlow = debugOptionsHolder.stateFlow
        .distinctUntilChangedBy { debugOptions -> debugOptions.showSkipAdsButton }

    /**
     * combine waits until all three flows have emitted once, then rebuilds the state from their
     * latest values on each emission. Menu items are added in a fixed order: skip ad, ad info,
     * audio tracks, subtitles, share.
     */
    val actionBarStateFlow = combine(
        controlsStateFlow,
        configurationFlow,
        debugOptionsFlow
    ) { controlsState: ControlsState, configuration: OasisControlsView.Configuration, debugOptions: OasisControlsView.DebugOptions ->
        val actionBarItems = mutableListOf<ActionMenuItem>()

        // Skip ad needs both an ad playing and the debug switch on.
        val showSkipAdsButton = controlsState.isAd && debugOptions.showSkipAdsButton
        if (showSkipAdsButton) {
            actionBarItems.add(ActionMenuItem.SkipAdMenuItem)
        }

        // The ad info item shows for every ad, with no debug switch.
        val showInfoButton = controlsState.isAd
        if (showInfoButton) {
            actionBarItems.add(ActionMenuItem.AdMenuItem)
        }

        val subtitles = controlsState.currentResource()?.subtitles ?: emptyList()
        val audioTracks = controlsState.currentResource()?.audioTracks
            ?.takeIf { it.size > 1 } // Only show audio tracks menu if there are at least two audio tracks

        // Audio and subtitle menus are hidden during ads, on error and while casting; a null
        // audioTrackId is passed as an empty string.
        if (audioTracks != null && !controlsState.isAd && controlsState.error == null && !controlsState.isChromecast) {
            actionBarItems.add(
                ActionMenuItem.AudioTracksMenuItem(
                    audioTracks,
                    controlsState.audioTrackId ?: ""
                )
            )
        }

        // The selected subtitle id may be null here and is passed unchanged.
        if (subtitles.isNotEmpty() && !controlsState.isAd && controlsState.error == null && !controlsState.isChromecast) {
            actionBarItems.add(
                ActionMenuItem.SubtitleMenuItem(
                    subtitles,
                    controlsState.subtitleId
                )
            )
        }

        if (configuration.shareCallback != null) {
            actionBarItems.add(ActionMenuItem.ShareMenuItem)
        }

        // Example: isVisible true with hideActionBar true gives isVisible false. Back to live
        // shows only for a livestream that is not at the live edge.
        ActionBarState(
            isVisible = controlsState.isVisible && configuration.hideActionBar.not(),
            menuItems = actionBarItems,
            showCloseButton = configuration.showCloseButton != null,
            isFullscreen = controlsState.isFullscreen,
            showReplayButton = controlsState.playlistEnded,
            showBackToLiveButton = controlsState.isLivestream && !controlsState.isLiveEdge,
        )
    }.distinctUntilChanged()

    /**
     * Close invokes the configuration's showCloseButton callback and does nothing when it is null.
     */
    override fun dispatch(action: ActionBarAction) {
        when (action) {
            ActionBarAction.Info -> controlsViewModel.dispatch(ControlsAction.AdSlotClicked)
            ActionBarAction.ToggleSubtitles -> {
                // If any subtitle is selected it is disabled. Otherwise the first subtitle of the
                // current resource is selected. With no resource or no subtitles, nothing is
                // dispatched.
                if (controlsViewModel.stateFlow.value.subtitleId != null) {
                    controlsViewModel.dispatch(ControlsAction.DisableSubtitles)
                } else {
                    controlsState.currentResource()?.subtitles?.firstOrNull()?.let {
                        controlsViewModel.dispatch(ControlsAction.SelectSubtitle(it))
                    }
                }
            }
            is ActionBarAction.SkipAd -> controlsViewModel.dispatch(ControlsAction.ForceSkipAds)
            is ActionBarAction.SelectAudioTrack -> controlsViewModel.dispatch(
                ControlsAction.SelectAudioTrack(
                    action.audioTrack
                )
            )
            is ActionBarAction.SelectSubtitle -> controlsViewModel.dispatch(
                ControlsAction.SelectSubtitle(
                    action.subtitle
                )
            )
            ActionBarAction.Share -> {
                // Without a current resource the share callback is not called.
                val resource = controlsState.currentResource() ?: return
                configuration.shareCallback?.let { it(resource) }
            }
            ActionBarAction.Replay -> controlsViewModel.dispatch(ControlsAction.Play)
            is ActionBarAction.Close -> configuration.showCloseButton?.invoke()
            is ActionBarAction.BackToLive -> controlsViewModel.dispatch(ControlsAction.BackToLive)
        }
    }

}
