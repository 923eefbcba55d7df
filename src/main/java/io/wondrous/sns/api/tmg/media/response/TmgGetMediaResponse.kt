/*
 * Gson model for one page of media items; nextCursor is the only nullable property here.
 */
package io.wondrous.sns.api.tmg.media.response

import com.google.gson.annotations.SerializedName

data class TmgGetMediaResponse(
    @SerializedName("items")
    val items: List<TmgMediaItem>,
    @SerializedName("nextCursor")
    val nextCursor: String?
)
