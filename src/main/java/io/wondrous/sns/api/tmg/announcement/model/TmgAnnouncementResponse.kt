package io.wondrous.sns.api.tmg.announcement.model

import ge.b_2

/**
 * nextCursor may be null, but the request's cursor may not, so check it before reusing it.
 */
data class TmgAnnouncementResponse(
    @b_2("items")
    val items: List<TmgAnnouncement>,

    @b_2("nextCursor")
    val nextCursor: String?
)
