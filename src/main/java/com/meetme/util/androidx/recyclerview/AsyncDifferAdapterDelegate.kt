/*
 * Backs an adapter's list with an AsyncListDiffer. Each change builds a new list and submits it,
 * and the differ diffs it against the current list and sends the updates to the adapter it was
 * built with. Reads go straight to the differ's currentList, so they show the last committed list,
 * not one still being diffed.
 */
package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

public class AsyncDifferAdapterDelegate<T : Any>(private val helper: AsyncListDiffer<T>) :
    AdapterDelegateAdapter<T> {
    override fun replaceList(list: List<T>?) {
        helper.submitList(list, null)
    }

    override fun getItemCount(): Int = helper.currentList.size

    override val currentList: List<T> get() = helper.currentList
    override fun submitList(list: List<T>) {
        // Example: a current list of [a, b] plus [c] submits [a, b, c].
        val combinedList = currentList + list
        helper.submitList(combinedList, null)
    }

    override fun release() {
        // No-op
    }

    override fun removeFirst(onRemoved: Runnable?): Any? {
        // Throws IndexOutOfBoundsException when the list is empty.
        val item = helper.currentList[0]
        val newList = helper.currentList - item
        helper.submitList(newList, onRemoved)
        return item
    }

    override fun getItem(position: Int): T {
        return helper.currentList[position]
    }

    companion object {
        @JvmStatic
        fun <T : Any, VH : RecyclerView.ViewHolder> createFactory(
            diffCallback: DiffUtil.ItemCallback<T>
        ): AdapterDelegateAdapter.Factory<T, VH> {
            return object : AdapterDelegateAdapter.Factory<T, VH> {
                override fun create(adapter: DelegateRecyclerListAdapter<T, VH>): AdapterDelegateAdapter<T> {
                    return AsyncDifferAdapterDelegate(AsyncListDiffer(adapter, diffCallback))
                }
            }
        }
    }
}
