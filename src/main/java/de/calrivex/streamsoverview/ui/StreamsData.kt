/*
 * Pairs an optional tag name with the streamer lane items shown for it.
 */
package de.calrivex.streamsoverview.ui

import de.calrivex.home.ui.components.lane.LaneItems

data class StreamsData(
    val tagName: String?,
    val streamers: LaneItems.Streamers
)
