/*
 * Splits the streams overview screen into independent state slices, each with defaults: stream
 * data starts uninitialized, both refresh flags start false, and the live legal overlay starts in
 * its default state.
 */
package de.calrivex.streamsoverview.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState

sealed class StreamsOverviewViewState {
    data class Streams(val data: Async<StreamsData> = Async.Uninitialized): StreamsOverviewViewState()
    data class SwipeRefreshState(val isRefreshing: Boolean = false): StreamsOverviewViewState()
    data class RefreshFailed(val failed: Boolean = false): StreamsOverviewViewState()
    data class LiveLegalOverlay(val value: LiveLegalOverlayViewState = LiveLegalOverlayViewState()): StreamsOverviewViewState()
}
