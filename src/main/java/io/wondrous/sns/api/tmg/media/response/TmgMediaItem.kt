/*
 * Gson model for one media entry, with a nested TmgMediaItemMetadata object. All of its properties
 * are non-null Kotlin types, but Gson fills fields without calling the constructor, so a missing
 * JSON key can still leave one null.
 */
package io.wondrous.sns.api.tmg.media.response

import com.google.gson.annotations.SerializedName

data class TmgMediaItem(
    @SerializedName("ownerUserId")
    val ownerUserId: String,
    @SerializedName("entityId")
    val entityId: String,
    @SerializedName("mediaId")
    val mediaId: String,
    @SerializedName("provider")
    val provider: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("uri")
    val uri: String,
    @SerializedName("metadata")
    val metadata: TmgMediaItemMetadata
)
