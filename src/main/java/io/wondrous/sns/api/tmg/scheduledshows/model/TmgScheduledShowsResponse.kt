package io.wondrous.sns.api.tmg.scheduledshows.model

import ge.b_2

/**
 * To continue paging, feed nextCursor back as getShows' cursor. It may be null.
 */
data class TmgScheduledShowsResponse(
    @b_2("nextCursor") val nextCursor: String?,
    @b_2("items") val items: List<TmgScheduledShow>
)
