package io.wondrous.sns.leaderboard.fragment.source

import io.reactivex.functions.BiFunction
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.SnsUserDetails.Companion.activeBroadcastId
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

/**
 * Turns a page of the global leaderboard into its rows for the current user: the user's own row
 * is marked, and a user with a broadcast is live.
 */
class GlobalResultCombiner(private val earningsOffset: Long) :
    BiFunction<String, List<SnsLeaderboardsUserDetails>, List<LeaderboardItem>> {

    override fun apply(currentUserId: String, leaders: List<SnsLeaderboardsUserDetails>): List<LeaderboardItem> =
        leaders.map {
            LeaderboardItem.Global(
                earnings = it.score + earningsOffset,
                isFollowed = it.isFollowed,
                isUserMe = it.userDetails.tmgUserId == currentUserId,
                userDetails = it.userDetails,
                isLive = it.userDetails.activeBroadcastId != null
            )
        }
}
