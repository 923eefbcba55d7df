package io.wondrous.sns.data.model

/**
 * The time span a leaderboard covers (config values "today", "week", "all", "now").
 */
enum class LeaderboardPeriod {
    TODAY,
    WEEK,
    TOTAL,
    NOW
}
