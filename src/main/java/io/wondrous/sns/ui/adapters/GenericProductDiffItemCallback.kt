/*
 * DiffUtil callback for any Product type: items are the same when their ids are equal, and
 * contents are the same when equals holds.
 */
package io.wondrous.sns.ui.adapters

import androidx.recyclerview.widget.DiffUtil
import io.wondrous.sns.data.model.Product

class GenericProductDiffItemCallback<T : Product> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
