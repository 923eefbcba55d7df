/*
 * Holds one page of live-broadcast search results, plus the cursor for fetching the next page.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName

data class TmgGetLiveBroadcastsResponse(
    @field:SerializedName("nextCursor")
    val nextCursor: String?,
    @field:SerializedName("items")
    val items: List<TmgLiveSearchBroadcastItem>
)
