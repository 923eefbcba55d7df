/*
 * Read when "type" is "contest"; the JSON announcementId field maps to id.
 */
package io.wondrous.sns.api.tmg.announcement.model

import com.google.gson.annotations.SerializedName

data class TmgContestAnnouncement(
    @SerializedName("announcementId")
    val id: String,

    @SerializedName("details")
    val details: TmgContestDetails
) : TmgAnnouncement()
