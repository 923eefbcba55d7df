package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

/**
 * Its details hold only a banner pattern and a page URL, with no ids.
 */
data class TmgWebLinkAnnouncement(
    @b_2("announcementId")
    val id: String,

    @b_2("details")
    val details: TmgWebLinkDetails
) : TmgAnnouncement()
