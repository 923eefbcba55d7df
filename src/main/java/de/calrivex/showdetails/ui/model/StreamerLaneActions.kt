/*
 * Holds two streamer lane callbacks: a lane click that passes a heading and a deeplink, and a
 * streamer click that passes a BroadcastId with analytics data that may be null.
 */
package de.calrivex.showdetails.ui.model

import de.calrivex.broadcasts.domain.model.BroadcastId
import de.calrivex.home.ui.StreamAnalyticsData

data class StreamerLaneActions(
    val onStreamerLaneClick: (
        heading: String,
        deeplink: String,
    ) -> Unit,
    val onStreamerClick: (
        streamId: BroadcastId,
        analyticsData: StreamAnalyticsData?,
    ) -> Unit,
)
