/*
 * Names each live feed tab, plus an UNKNOWN value.
 */
package io.wondrous.sns.data.model.feed

enum class LiveFeedTab {
    TRENDING,
    FOR_YOU,
    NEARBY,
    NEWEST,
    FOLLOWING,
    FOLLOWING_MARQUEE,
    BATTLES,
    LEADERBOARDS,
    NEXT_DATE,
    DISCOVER,
    DISCOVER_CATEGORY,
    UNKNOWN,
}
