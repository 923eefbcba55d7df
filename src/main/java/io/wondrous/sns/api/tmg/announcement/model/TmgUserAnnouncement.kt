/*
 * Read when "type" is "user"; the JSON announcementId field maps to id.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgUserAnnouncement(
    @SerializedName("announcementId")
    val id: String,

    @SerializedName("details")
    val details: TmgUserAnnouncementDetails
) : TmgAnnouncement()
