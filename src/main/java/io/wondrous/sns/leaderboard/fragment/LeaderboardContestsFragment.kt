/*
 * Contest-leaderboard fragment that takes its contest type from the arguments bundle on attach and
 * returns it as the leaderboard type.
 */
package io.wondrous.sns.leaderboard.fragment

import android.content.Context
import io.wondrous.sns.leaderboard.LeaderboardType

class LeaderboardContestsFragment : LeaderboardFragment() {

    lateinit var type: LeaderboardType.Contest

    override fun getLeaderboardType(): LeaderboardType = type

    override fun onAttach(context: Context) {
        // Assigned before super.onAttach so the type is ready for any use there; a missing
        // "leaderboard_type" argument throws NullPointerException.
        type = requireArguments().getParcelable("leaderboard_type")!!

        super.onAttach(context)
    }

    companion object {

    }

}
