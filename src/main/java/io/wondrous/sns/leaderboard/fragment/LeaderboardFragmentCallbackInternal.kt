/*
 * Forwards item positions to a replaceable optional callback and also holds a style; with no
 * callback set, positions are dropped.
 */
package io.wondrous.sns.leaderboard.fragment

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle

class LeaderboardFragmentCallbackInternal : LeaderboardFragment.Callback {

    var callback: LeaderboardFragment.Callback? = null

    var style: LeaderboardStyle? = null

    override fun onItemPosition(position: Int) {
        callback?.onItemPosition(position)
    }
}
