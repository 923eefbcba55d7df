package io.wondrous.sns.data.model.feed

/**
 * The actions of the live feed's toolbar (config names "search", "schedule", "leaderboards").
 */
enum class LiveFeedAction {
    SEARCH,
    SHOWS,
    LEADERBOARDS
}
