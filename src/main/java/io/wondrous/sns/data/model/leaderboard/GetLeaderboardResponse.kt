/*
 * Bundles a list of leader entries, a nullable self-position entry and a separate total count.
 */
package io.wondrous.sns.data.model.leaderboard

import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails

data class GetLeaderboardResponse(
    val leaders: List<SnsLeaderboardsUserDetails>,
    val selfUserPosition: SnsLeaderboardsUserDetails?,
    val totalCount: Int
)
