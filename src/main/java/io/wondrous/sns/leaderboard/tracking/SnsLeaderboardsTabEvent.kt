/*
 * A legacy tracking event that can add which global leaderboard tab it refers to as its "tab"
 * parameter.
 */
package io.wondrous.sns.leaderboard.tracking

import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.tracking.SnsLegacyEvent

open class SnsLeaderboardsTabEvent<T : SnsLegacyEvent<*>>(name: String) : SnsLegacyEvent<T>(name) {

    fun putTab(type: LeaderboardType) {
        when (type) {
            is LeaderboardType.Global -> params.put("tab", when (type.leaderboardId) {
                GlobalLeaderboardSort.POPULAR -> "popular"
                GlobalLeaderboardSort.DIAMONDS -> "diamonds"
                GlobalLeaderboardSort.LOCATION -> "location"
            })
            is LeaderboardType.Contest -> {
                // no-op
            }
        }
    }
}
