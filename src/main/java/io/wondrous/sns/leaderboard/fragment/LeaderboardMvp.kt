/*
 * Groups the model, view and presenter contracts for a leaderboard screen. The model extends
 * LeaderboardSource, so the source's loading is reachable through it, and adds flag streams,
 * visibility checks and a Completable follow call. The view takes display commands: style, items,
 * loading, empty and error states, follow state and navigation targets. The presenter takes
 * lifecycle, click, refresh and follow events, and can be handed a ResultEmitter.
 */
package io.wondrous.sns.leaderboard.fragment

import io.reactivex.Observable
import io.reactivex.Completable
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.leaderboard.LeaderboardSlice
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.leaderboard.fragment.source.LeaderboardSource

class LeaderboardMvp {

    interface Model : LeaderboardSource {

        val liveIndicatorEnabled: Observable<Boolean>

        fun isTitleVisible(): Boolean

        fun isSubtitleVisible(): Boolean

        val modalDisplayEnabled: Observable<Boolean>

        val swipeLiveContestLeaderboardEnabled: Observable<Boolean>

        fun followUser(tmgUserId: String, toFollow: Boolean): Completable
    }

    interface View {

        fun updateLeaderboardStyle(style: LeaderboardStyle)
        fun showUserDetails(user: SnsLeaderboardsUserDetails?)
        fun showItems(items: List<LeaderboardItem>)
        fun showLoading()
        fun setRefreshing(value: Boolean)
        fun hideLoading()
        fun showEmpty()
        fun hideEmpty()
        fun showError()
        fun showFollowState(tmgUserId: String, toFollow: kotlin.Boolean)
        fun hideError()
        fun showModalWebView(url: String)
        fun openUrl(url: String)
        fun showUserProfile(item: LeaderboardItem.Item, user: SnsUserDetails, isUserMe: Boolean, entryPoint: String)
        fun showBroadcast(item: LeaderboardItem.Item, broadcastId: String, entryPoint: String)
        /**
         * Takes a list of broadcast ids and a position, unlike showBroadcast, which takes one id.
         */
        fun showBroadcastFromList(item: LeaderboardItem.Item, broadcastIds: List<String>, position: Int, entryPoint: String)

    }


    interface Presenter {


        fun onStart()

        fun onUserClicked(url: String)

        fun loadLeaderboard(slice: LeaderboardSlice)
        fun onItemAction(user: LeaderboardItem.Item, items: List<LeaderboardItem>?)

        fun followChanged(tmgUserId: String, follow: Boolean)
        fun onRefreshTriggered()

        /**
         * Because ResultEmitter is a fun interface, a caller can pass a lambda that receives the
         * item list.
         */
        fun shouldShowItem(resultEmitter: ResultEmitter): Boolean

    }

    /** Receives the next page of a leaderboard. */
    fun interface ResultEmitter {
        fun onSuccess(items: List<LeaderboardItem>)
    }

}
