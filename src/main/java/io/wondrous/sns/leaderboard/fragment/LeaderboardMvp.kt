package io.wondrous.sns.leaderboard.fragment

import io.reactivex.Observable
import io.reactivex.Completable
import io.wondrous.sns.broadcast.BroadcastSource
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastBody
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.leaderboard.fragment.source.LeaderboardSource
import display.ItemVisibility
import slice.LeaderboardSlice

/**
 * Only groups the Model, View and Presenter contracts of the leaderboard screen.
 */
class LeaderboardMvp {

    /**
     * Extends LeaderboardSource, so implementations must supply leaderboard data as well as the
     * flags below.
     */
    interface Model : LeaderboardSource {

        val liveIndicatorEnabled: Observable<Boolean>

        fun isTitleVisible(): Boolean

        fun isSubtitleVisible(): Boolean

        val modalDisplayEnabled: Observable<Boolean>

        val swipeLiveContestLeaderboardEnabled: Observable<Boolean>

        fun followUser(tmgUserId: String, toFollow: Boolean): Completable
    }

    interface View {

        fun showStyle(style: LeaderboardStyle)
        fun showTitle(title: String)
        fun showUserDetails(user: SnsLeaderboardsUserDetails)
        fun showItems(items: List<LeaderboardItem>)
        fun showLoading()
        /**
         * index points into idsForItems. source must be a BroadcastSource value.
         */
        fun showLiveUsers(idsForItems: List<String>, index: Int, title: String, @BroadcastSource source: String, detailedInfo: SnsEventLiveViewBroadcastBody.DetailedSourceInfo)
        fun setRefreshing(value: Boolean)
        fun hideLoading()
        fun showMoreItems(items: List<LeaderboardItem>)
        fun showEmpty()
        fun hideEmpty()
        fun showBroadcastSource(id: String, @BroadcastSource source: String)
        fun showError()
        /**
         * Reports the follow state for tmgUserId, as requested through toFollow.
         */
        fun showFollowState(tmgUserId: String, toFollow: kotlin.Boolean)
        fun hideError()
        fun showUserProfile(user: SnsUserDetails, isFollowed: Boolean)
        fun showMessage(msg: String)

    }


    interface Presenter {


        fun onStart()

        fun onUserClicked(tmgUserId: String)

        fun loadLeaderboard(slice: LeaderboardSlice)
        fun onItemAction(item: LeaderboardItem.Item, itemsForLive: List<LeaderboardItem>)

        fun onFollowChanged(tmgUserId: String, toFollow: Boolean)
        fun onRefresh()

        fun shouldShowItem(item: ItemVisibility.Item): Boolean

    }

}
