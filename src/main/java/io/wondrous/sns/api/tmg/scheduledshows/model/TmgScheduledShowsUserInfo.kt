/*
 * Daily and weekly limits plus this week's scheduled-show count for the current user, read from
 * /shows/user/me.
 */
package io.wondrous.sns.api.tmg.scheduledshows.model

import com.google.gson.annotations.SerializedName

data class TmgScheduledShowsUserInfo(
    @SerializedName("dailyLimit") val dailyLimit: Int,
    @SerializedName("weeklyLimit") val weeklyLimit: Int,
    @SerializedName("weeklyScheduledShowsCount") val weeklyScheduledShowsCount: Int
)
