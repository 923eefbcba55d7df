package io.wondrous.sns.data.model

/**
 * One page of a personal leaderboard, ranked by score; nextCursor is null on the last page.
 */
data class LeaderboardPage(
    val items: List<SnsLeaderboardsUserDetails>,
    val nextCursor: String?
)
