/*
 * Holds a user's daily and weekly show limits and current weekly count.
 */
package io.wondrous.sns.data.model.scheduledshows

data class ScheduledShowsUserInfo(
    val dailyLimit: Int,
    val weeklyLimit: Int,
    val weeklyScheduledShowsCount: Int
)
