/*
 * Bundles the streamer lanes view state with callbacks for opening a lane by tags and opening a
 * single stream.
 */
package de.calrivex.home.ui.components.shows

import de.calrivex.home.ui.HomeViewState
import de.calrivex.home.ui.StreamAnalyticsData

data class StreamersState(
    val streamersViewState: HomeViewState.StreamerLanes,
    val onStreamersLaneClick: (tags: List<String>, tabTitle: String?) -> Unit,
    val onStreamerClick: (streamId: String, streamAnalyticsData: StreamAnalyticsData) -> Unit,
)
