/*
 * A leaderboard screen fixed to the global most-popular sort, which it exposes through a companion
 * constant.
 */
package io.wondrous.sns.leaderboard.main

import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.LeaderboardFragment

internal class LeaderboardMostPopularFragment : LeaderboardFragment() {

    override fun getLeaderboardType(): LeaderboardType = popularType

    companion object {
        /**
         * Created once with the companion and returned by every getLeaderboardType call.
         */
        val popularType: LeaderboardType.Global =
            LeaderboardType.Global(GlobalLeaderboardSort.POPULAR)
    }
}
