/*
 * Holds one fetched page: its items and a nullable cursor for the next call.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgAnnouncementResponse(
    @SerializedName("items")
    val items: List<TmgAnnouncement>,

    @SerializedName("nextCursor")
    val nextCursor: String?
)
