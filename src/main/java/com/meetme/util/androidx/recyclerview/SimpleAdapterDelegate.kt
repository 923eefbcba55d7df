package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * A simple [AdapterDelegateAdapter] that maintains and array of items, appends new items, and removes items
 * from the (position) front of the data set. Useful for simple use cases where calculating diffs does
 * is overkill or too complex.
 */
class SimpleAdapterDelegate<T : Any>(private val adapter: RecyclerView.Adapter<*>) : AdapterDelegateAdapter<T> {

    /**
     * Backing store for every position the adapter asks about.
     */
    private val items = ArrayList<T>()
    private var current: List<T> = Collections.unmodifiableList(items)

    override fun release() {
        items.clear()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override val currentList: List<T>
        get() = current

    override fun submitList(list: List<T>) {
        val position: Int = items.size
        items.addAll(list)
        // position is read before addAll so the inserted range starts after the existing rows: 3
        // rows plus 2 new ones notifies an insert at 3, count 2.
        adapter.notifyItemRangeInserted(position, list.size)
    }

    override fun removeFirst(runnable: Runnable?): Any? {
        // Throws IndexOutOfBoundsException when there are no items.
        val removed: T = items.removeAt(0)
        adapter.notifyItemRangeRemoved(0, 1)
        return removed
    }

    override fun getItem(position: Int): T {
        return items[position]
    }

    override fun replaceList(list: List<T>?) {
        items.clear()
        if (null != list)
            items.addAll(list)
        // A read-only view of items, so later appends and removals show through it.
        current = Collections.unmodifiableList(items)
        adapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun <T : Any, VH : RecyclerView.ViewHolder> createFactory(): AdapterDelegateAdapter.Factory<T, VH> =
            SimpleAdapterDelegateFactory()
    }
}
