/*
 * One page of shows; when nextCursor is not null, pass it back as the cursor query.
 */
package io.wondrous.sns.api.tmg.scheduledshows.model

import com.google.gson.annotations.SerializedName

data class TmgScheduledShowsResponse(
    @SerializedName("nextCursor") val nextCursor: String?,
    @SerializedName("items") val items: List<TmgScheduledShow>
)
