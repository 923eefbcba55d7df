/*
 * Adds a two-column grid of streamer cards to a lazy list. It splits the streamers into pairs and
 * emits one lazy item per pair, each a row of equally weighted cards. Clicks report only the
 * streamer's id through onStreamClick. The items have no keys, so the list tracks them by
 * position.
 */
package de.calrivex.streamsoverview.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import de.calrivex.home.ui.components.lane.LaneItem
import de.calrivex.home.ui.components.lane.StreamerCard
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

fun LazyListScope.streamsGrid(
    streams: List<LaneItem.Streamer>,
    onStreamClick: (String) -> Unit
): Unit {
    // For example, 5 streamers give rows of 2, 2 and 1, and an empty list adds no items; the
    // lambda's streams shadows the parameter and holds only the current pair.
    streams.chunked(2).forEach { streams ->
        item {
            val spacing = MaterialTheme.spacing
            Row(
                Modifier.fillMaxWidth()
                    .padding(horizontal = spacing.medium)
                    .padding(bottom = spacing.medium),
                horizontalArrangement = Arrangement.spacedBy(spacing.medium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                streams.forEach {
                    // The arguments are passed by position, so their order must match
                    // StreamerCard's parameter order. Each click lambda captures that card's id.
                    StreamerCard(
                        it.name,
                        it.imageUrl,
                        it.viewersCount,
                        it.isVerified,
                        it.isTrending,
                        dimensionResource(R.dimen.lane_interaction_size),
                        { onStreamClick(it.id) },
                        Modifier.weight(1f)
                    )
                }
                // Fill an incomplete last row so the cards keep their width
                repeat(2 - streams.size) {
                    // With a one-card row this runs once, so the card and the spacer each get half
                    // the width left after the medium gap.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}
