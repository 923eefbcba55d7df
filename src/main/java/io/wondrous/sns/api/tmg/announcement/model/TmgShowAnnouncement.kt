/*
 * Read when "type" is "show"; the JSON announcementId field maps to id.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgShowAnnouncement(
    @SerializedName("announcementId")
    val id: String,

    @SerializedName("details")
    val details: TmgShowDetails
) : TmgAnnouncement()
