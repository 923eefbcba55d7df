/*
 * A leaderboard screen fixed to the global top-diamonds sort, which it exposes through a companion
 * constant.
 */
package io.wondrous.sns.leaderboard.main

import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.LeaderboardFragment

internal class LeaderboardTopDiamondsFragment : LeaderboardFragment() {

    override fun getLeaderboardType(): LeaderboardType = diamondsType

    companion object {
        /**
         * Created once with the companion and returned by every getLeaderboardType call.
         */
        val diamondsType: LeaderboardType.Global =
            LeaderboardType.Global(GlobalLeaderboardSort.DIAMONDS)
    }
}
