package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

/**
 * Same shape as the other announcement subtypes; only the details type differs.
 */
data class TmgContestAnnouncement(
    @b_2("announcementId")
    val id: String,

    @b_2("details")
    val details: TmgContestDetails
) : TmgAnnouncement()
