package io.wondrous.sns.leaderboard.main

/**
 * Which leaderboards the main screen offers (see LeaderboardMainViewModel.getAvailableTypesStream).
 */
enum class LeaderboardTypeToShow {
    ALL,
    GLOBAL,
    CONTEST
}
