/*
 * Carries the broadcast list, a start position that defaults to 0, a source string and an optional
 * score and filters.
 */
package io.wondrous.sns.broadcast

import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.feed.SnsSearchFilters

internal data class LiveBroadcastIntentParams(
    val broadcasts: List<Broadcast>,
    val position: Int = 0,
    @BroadcastSource val source: String,
    val score: String? = null,
    val filters: SnsSearchFilters? = null
)
