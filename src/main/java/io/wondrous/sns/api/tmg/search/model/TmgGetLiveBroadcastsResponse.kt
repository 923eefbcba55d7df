package io.wondrous.sns.api.tmg.search.model

import ge.b_2

/**
 * nextCursor may be null; items is never null but may be empty.
 */
data class TmgGetLiveBroadcastsResponse(
    @field:b_2("nextCursor")
    val nextCursor: String?,
    @field:b_2("items")
    val items: List<TmgLiveSearchBroadcastItem>
)
