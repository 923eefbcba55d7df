package io.wondrous.sns.feed2

/**
 * What an empty feed tab offers its user: to change the filters that left it empty, or to start
 * broadcasting.
 */
enum class LiveFeedEmptyType {
    CHANGE_FILTERS,
    DEFAULT_START_BROADCASTING
}
