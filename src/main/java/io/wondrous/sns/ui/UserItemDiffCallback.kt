package io.wondrous.sns.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same user when their user ids match; their contents when the name and selection do.
 */
class UserItemDiffCallback(private val oldItems: List<UserItem>, private val newItems: List<UserItem>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldItems[oldItemPosition].userDetails.snsUser.objectId == newItems[newItemPosition].userDetails.snsUser.objectId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition]
        val new = newItems[newItemPosition]
        return old.userDetails.fullName == new.userDetails.fullName && old.selected == new.selected
    }
}
