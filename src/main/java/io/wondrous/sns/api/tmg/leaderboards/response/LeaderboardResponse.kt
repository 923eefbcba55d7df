/*
 * One page of a personal leaderboard: its items plus the cursor for fetching the following page.
 */
package io.wondrous.sns.api.tmg.leaderboards.response

import io.wondrous.sns.api.tmg.leaderboards.model.LeaderBoardPillType
import io.wondrous.sns.api.tmg.leaderboards.model.TmgLeaderboardItem
import com.google.gson.annotations.SerializedName

/**
 * nextCursor goes back as the cursor query of the next request; limit defaults to 0 and pillType
 * to null when built in code.
 */
data class LeaderboardResponse(
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("nextCursor") val nextCursor: String?,
    @SerializedName("items") val items: List<TmgLeaderboardItem>,
    @SerializedName("pillType") val pillType: LeaderBoardPillType? = null
)
