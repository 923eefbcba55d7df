/*
 * Tells the paged list that two blocked-user entries are the same row when their userId matches,
 * and that the row needs no redraw only when both are fully equal.
 */
package io.wondrous.sns.blockedusers.adapter

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.data.model.SnsBlockedUser

class BlockedUserDiffItemCallback : DiffUtil.ItemCallback<SnsBlockedUser>() {
    override fun areContentsTheSame(oldItem: SnsBlockedUser, newItem: SnsBlockedUser): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: SnsBlockedUser, newItem: SnsBlockedUser): Boolean {
        return oldItem.userId == newItem.userId
    }
}
