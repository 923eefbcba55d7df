/*
 * Wraps a lane's items in a typed list, and each subclass narrows the items to a single LaneItem
 * kind.
 */
package de.calrivex.home.ui.components.lane

sealed class LaneItems(open val items: List<LaneItem>) {

    data class Talents(
        override val items: List<LaneItem.Talent>
    ) : LaneItems(items)

    data class Streamers(
        override val items: List<LaneItem.Streamer>
    ) : LaneItems(items)
}
