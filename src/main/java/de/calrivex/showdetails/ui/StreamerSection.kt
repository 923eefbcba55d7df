/*
 * Streamer lane section whose position is the streamer count, so an empty list gives 0.
 */
package de.calrivex.showdetails.ui

import de.calrivex.home.ui.components.lane.LaneItem

data class StreamerSection(
    val displayName: String,
    val streamers: List<LaneItem.Streamer>
) : InteractionSection {
    override val position: Int get() {
        return streamers.size
    }
}
