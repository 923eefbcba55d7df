/*
 * A DiffUtil callback for leaderboard user rows. Two rows are the same entry when their usernames
 * match, and their contents match when the items are equal.
 */
package io.wondrous.sns.leaderboard.fragment.adapter

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

abstract class UserItemCallback<T : LeaderboardItem.Item> : DiffUtil.ItemCallback<T>() {

    companion object {
        /**
         * Two null usernames also count as the same item.
         */
        fun isSameItem(oldItem: LeaderboardItem.Item, newItem: LeaderboardItem.Item): Boolean {
            return oldItem.username == newItem.username
        }
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return isSameItem(oldItem, newItem)
    }
}
