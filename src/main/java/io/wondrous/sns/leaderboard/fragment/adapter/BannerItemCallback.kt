/*
 * Tells DiffUtil how to compare banner rows: two banners are the same row when their image URLs
 * match, and unchanged when they are equal as values.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

class BannerItemCallback : DiffUtil.ItemCallback<LeaderboardItem.Banner>() {

    override fun areItemsTheSame(oldItem: LeaderboardItem.Banner, newItem: LeaderboardItem.Banner): Boolean {
        return oldItem.imageUrl == newItem.imageUrl
    }

    override fun areContentsTheSame(oldItem: LeaderboardItem.Banner, newItem: LeaderboardItem.Banner): Boolean {
        return oldItem == newItem
    }
}
