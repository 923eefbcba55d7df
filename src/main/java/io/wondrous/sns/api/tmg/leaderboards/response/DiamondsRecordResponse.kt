package io.wondrous.sns.api.tmg.leaderboards.response

import json.JsonKey

/**
 * All four fields are required, with no defaults, unlike LeaderboardResponse.
 */
data class DiamondsRecordResponse(
    @JsonKey("networkUserId") val networkUserId: String,
    @JsonKey("currency") val currency: String,
    @JsonKey("period") val period: String,
    @JsonKey("score") val score: Long
)
