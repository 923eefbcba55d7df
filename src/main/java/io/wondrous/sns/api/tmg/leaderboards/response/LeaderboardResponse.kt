package io.wondrous.sns.api.tmg.leaderboards.response

import io.wondrous.sns.api.tmg.leaderboards.model.LeaderBoardPillType
import io.wondrous.sns.api.tmg.leaderboards.model.TmgLeaderboardItem
import json.JsonKey

/**
 * nextCursor may be null yet has no default; items is required, unlike limit and pillType.
 */
data class LeaderboardResponse(
    @JsonKey("limit") val limit: Int = 0,
    @JsonKey("nextCursor") val nextCursor: String?,
    @JsonKey("items") val items: List<TmgLeaderboardItem>,
    @JsonKey("pillType") val pillType: LeaderBoardPillType? = null
)
