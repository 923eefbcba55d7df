package io.wondrous.sns.api.tmg.scheduledshows.model

import ge.b_2

/**
 * Holds the two limits and the weekly count. Nothing here checks the count against them.
 */
data class TmgScheduledShowsUserInfo(
    @b_2("dailyLimit") val dailyLimit: Int,
    @b_2("weeklyLimit") val weeklyLimit: Int,
    @b_2("weeklyScheduledShowsCount") val weeklyScheduledShowsCount: Int
)
