/*
 * One entry in a leaderboard page's items, pairing a user with a score and an optional pill kind.
 */
package io.wondrous.sns.api.tmg.leaderboards.model

import com.google.gson.annotations.SerializedName

data class TmgLeaderboardItem(
    @SerializedName("score") val score: Long = 0,
    @SerializedName("user") val user: TmgLeaderboardsUserDetails,
    @SerializedName("pillType") val pillType: LeaderBoardPillType?
)
