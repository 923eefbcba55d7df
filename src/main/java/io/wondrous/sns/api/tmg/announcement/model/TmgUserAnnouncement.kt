package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

/**
 * Its details carry a user id in place of a page URL.
 */
data class TmgUserAnnouncement(
    @b_2("announcementId")
    val id: String,

    @b_2("details")
    val details: TmgUserAnnouncementDetails
) : TmgAnnouncement()
