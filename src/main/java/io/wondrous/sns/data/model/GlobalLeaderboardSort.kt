package io.wondrous.sns.data.model

/**
 * The order of the global leaderboard.
 */
enum class GlobalLeaderboardSort {
    POPULAR,
    DIAMONDS,
    LOCATION
}
