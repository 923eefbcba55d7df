/*
 * Defines the separate state slices the home screen can receive, each a subclass of one sealed
 * type, so a `when` over them can be exhaustive. Every slice holds a single value with a default,
 * so any slice can be built without arguments. The slices that load data wrap it in Async and
 * start as Async.Uninitialized.
 */
package de.calrivex.home.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.videoapps.domain.model.VideoApp

sealed class HomeViewState {

	/**
	 * Null, the default, stays distinct from both true and false, so this slice can exist before
	 * any connectivity result.
	 */
	data class InitialNetworkConnection(val hasInternet: Boolean? = null) : HomeViewState()
	data class RefreshFailed(val failed: Boolean = false) : HomeViewState()
	data class OpenVotingFailed(val failed: Boolean = false) : HomeViewState()
	data class VideoAppState(val videoApp: VideoApp? = null) : HomeViewState()
	data class SwipeRefreshState(val isRefreshing: Boolean = false) : HomeViewState()
	data class StreamerLanes(val lanes: Async<List<StreamerLane>> = Async.Uninitialized) : HomeViewState()
	data class LiveVoting(val interactionBarViewState: LiveInteractionBarViewState? = null) : HomeViewState()
	data class User(val userData: Async<UserHeaderData> = Async.Uninitialized) : HomeViewState()
	data class Shows(val value: Async<ShowsViewState> = Async.Uninitialized) : HomeViewState()
	data class LiveLegalOverlay(val value: LiveLegalOverlayViewState = LiveLegalOverlayViewState()) : HomeViewState()
	data class ShowIdNavigation(val isValid: Boolean = true) : HomeViewState()
}
