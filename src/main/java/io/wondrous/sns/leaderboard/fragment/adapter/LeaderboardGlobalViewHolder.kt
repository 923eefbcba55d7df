/*
 * View holder for plain ranked rows. Beyond the shared binding in LeaderboardViewHolder, it themes
 * the counter pill once, at creation, from the global sort the adapter was built with.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import android.view.View

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.leaderboard.LeaderboardSpinnerItem
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.leaderboard.fragment.LeaderboardActionsCallback
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

internal class LeaderboardGlobalViewHolder(
    itemView: View,
    imageLoader: ImageLoader,
    callback: LeaderboardActionsCallback,
    leaderboardType: LeaderboardType,
    locationEnabled: Boolean,
    liveIndicatorEnabled: Boolean
) : LeaderboardViewHolder<LeaderboardItem.Global>(itemView, imageLoader, callback, locationEnabled, liveIndicatorEnabled) {

    init {
        // Non-global leaderboard types leave the pill as the layout defines it.
        if (leaderboardType is LeaderboardType.Global) {
            // Only the sorts with a spinner item theme the pill.
            val spinnerItem = when (leaderboardType.leaderboardId) {
                GlobalLeaderboardSort.POPULAR -> LeaderboardSpinnerItem.mostPopular
                GlobalLeaderboardSort.DIAMONDS -> LeaderboardSpinnerItem.topDiamonds
                GlobalLeaderboardSort.LOCATION -> null
            }

            // Set pill counter theming
            if (spinnerItem != null) {
                adapterItemView.setCounterPillStyle(spinnerItem.imageBackgroundResourceId, spinnerItem.imageResourceId)
            }
        }
    }
}
