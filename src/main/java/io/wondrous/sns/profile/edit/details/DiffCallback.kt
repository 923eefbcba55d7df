/*
 * Diffs my-details rows: rows of the same subtype count as the same item, and content changes are
 * found by data-class equality.
 */
package io.wondrous.sns.profile.edit.details

import androidx.recyclerview.widget.DiffUtil

class DiffCallback : DiffUtil.ItemCallback<Item>() {
    override fun areItemsTheSame(oldItem: Item, newItem: Item) = oldItem.javaClass == newItem.javaClass

    override fun areContentsTheSame(oldItem: Item, newItem: Item) = oldItem == newItem
}
