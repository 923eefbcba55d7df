package io.wondrous.sns.api.tmg.leaderboards.model

import json.JsonKey

/**
 * score defaults to 0; user and the nullable pillType must always be given.
 */
data class TmgLeaderboardItem(
    @JsonKey("score") val score: Long = 0,
    @JsonKey("user") val user: TmgLeaderboardsUserDetails,
    @JsonKey("pillType") val pillType: LeaderBoardPillType?
)
