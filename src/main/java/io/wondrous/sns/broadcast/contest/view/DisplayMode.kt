package io.wondrous.sns.broadcast.contest.view

/**
 * How large the contest preview shows: full size, or compact beside a battle's streamer.
 */
enum class DisplayMode {
    NORMAL,
    COMPACT,
}
