package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

/**
 * Same shape as the contest, user and web link subtypes.
 */
data class TmgShowAnnouncement(
    @b_2("announcementId")
    val id: String,

    @b_2("details")
    val details: TmgShowDetails
) : TmgAnnouncement()
