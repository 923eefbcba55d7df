/*
 * Nested Gson metadata for a media item; title is its only nullable property.
 */
package io.wondrous.sns.api.tmg.media.response

import com.google.gson.annotations.SerializedName

data class TmgMediaItemMetadata(
    @SerializedName("id")
    val id: String,
    @SerializedName("thumbnailURL")
    val thumbnailUrl: String,
    @SerializedName("title")
    val title: String?
)
