/*
 * Groups a lane's streamers with its optional title, tags and tracking id.
 */
package de.calrivex.home.ui

import de.calrivex.home.ui.components.lane.LaneItems

data class StreamerLane(
    val id: String,
    val title: String?,
    val streamers: LaneItems.Streamers,
    val tags: List<StreamTag>,
    val trackingId: String?,
)
