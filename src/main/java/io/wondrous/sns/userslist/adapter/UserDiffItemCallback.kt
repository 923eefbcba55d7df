/*
 * Decides whether two user list items are the same entry by comparing ids, and whether they
 * changed by full equality.
 */
package io.wondrous.sns.userslist.adapter

import androidx.recyclerview.widget.DiffUtil

import io.wondrous.sns.data.model.userslist.AbsUserListItem

internal open class UserDiffItemCallback<U : AbsUserListItem> : DiffUtil.ItemCallback<U>() {
    override fun areItemsTheSame(oldItem: U, newItem: U) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: U, newItem: U) = oldItem == newItem
}
