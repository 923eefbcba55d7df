package io.wondrous.sns.api.tmg.scheduledshows.model

import ge.b_2

/**
 * Shared by createShow and editShow, so any change here affects both requests.
 */
data class TmgCreateShowRequest(
    @b_2("title") val title: String,
    @b_2("description") val description: String,
    @b_2("startTimestamp") val startTimestamp: Long
)
