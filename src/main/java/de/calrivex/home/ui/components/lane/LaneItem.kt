/*
 * Defines the two kinds of lane entries: talents, which carry an interaction link and an
 * open-immediately flag, and streamers, which carry viewer counts, verified and trending flags,
 * and tags.
 */
package de.calrivex.home.ui.components.lane

import de.calrivex.broadcasts.domain.model.Tag
import de.renmezo.eve_core.voting.InteractionLink

sealed class LaneItem {
    data class Talent(
        val name: String,
        val imageUrl: String?,
        val newIndicatorLabel: String?,
        val interactionLink: InteractionLink,
        val openImmediately: Boolean,
    ) : LaneItem()

    data class Streamer(
        val id: String,
        val name: String,
        val imageUrl: String?,
        val viewersCount: Int,
        val isVerified: Boolean,
        val isTrending: Boolean,
        val tags: List<Tag>
    ) : LaneItem()
}
