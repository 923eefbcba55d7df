/*
 * Diffs the mixed leaderboard list by handing each pair of items to a per-type callback when both
 * items share a type. Banners, global rows and contest rows have their own comparers. Every other
 * pairing, including two empty-state items or two countdown items, is reported as different. Those
 * rows are therefore removed and inserted anew on each update rather than matched.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

internal class LeaderboardItemCallback : DiffUtil.ItemCallback<LeaderboardItem>() {

    private val bannerCallback = BannerItemCallback()
    private val globalCallback = GlobalItemCallback()
    private val contestCallback = ContestItemCallback()

    override fun areItemsTheSame(oldItem: LeaderboardItem, newItem: LeaderboardItem): Boolean {
        return when {
            oldItem is LeaderboardItem.Banner && newItem is LeaderboardItem.Banner -> {
                bannerCallback.areItemsTheSame(oldItem, newItem)
            }
            oldItem is LeaderboardItem.Global && newItem is LeaderboardItem.Global -> {
                globalCallback.areItemsTheSame(oldItem, newItem)
            }
            oldItem is LeaderboardItem.Contest && newItem is LeaderboardItem.Contest -> {
                contestCallback.areItemsTheSame(oldItem, newItem)
            }
            else -> false
        }
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted, so the mixed-type false
     * branch is not reached through DiffUtil.
     */
    override fun areContentsTheSame(oldItem: LeaderboardItem, newItem: LeaderboardItem): Boolean {
        return when {
            oldItem is LeaderboardItem.Banner && newItem is LeaderboardItem.Banner -> {
                bannerCallback.areContentsTheSame(oldItem, newItem)
            }
            oldItem is LeaderboardItem.Global && newItem is LeaderboardItem.Global -> {
                globalCallback.areContentsTheSame(oldItem, newItem)
            }
            oldItem is LeaderboardItem.Contest && newItem is LeaderboardItem.Contest -> {
                contestCallback.areContentsTheSame(oldItem, newItem)
            }
            else -> false
        }
    }
}
