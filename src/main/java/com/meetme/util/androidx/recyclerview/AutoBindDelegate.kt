/*
 * Binds RecyclerListViewHolders by looking up the item at the position in the adapter's list. It
 * passes that item, its position and the whole current list to the holder, and the payload path
 * does the same with the payloads added.
 */
package com.meetme.util.androidx.recyclerview

/**
 * AutoBindDelegate provides the dispatch pattern of binding a [RecyclerListViewHolder] by retrieving
 * the [T] at the given position, and subsequently invoking [RecyclerListViewHolder.bind].
 */
public class AutoBindDelegate<T : Any, VH : RecyclerListViewHolder<T>>(
    private val adapter: AdapterDelegateAdapter<T>
) : AdapterBindDelegate<T, VH> {

    override fun bind(holder: VH, position: Int) {
        val item = adapter.getItem(position)
        holder.bind(item, position, adapter.currentList)
    }

    override fun bindWithPayloads(holder: VH, position: Int, payloads: List<Any>) {
        val item = adapter.getItem(position)
        holder.bindWithPayloads(item, position, adapter.currentList, payloads)
    }

    public companion object {
        fun <T : Any, VH : RecyclerListViewHolder<T>> createFactory(): AdapterBindDelegate.Factory<T, VH> {
            return object : AdapterBindDelegate.Factory<T, VH> {
                override fun create(adapter: DelegateRecyclerListAdapter<T, VH>): AdapterBindDelegate<T, VH> {
                    // The adapter itself serves as the list source, so item lookups go through its
                    // list delegate.
                    return AutoBindDelegate(adapter)
                }
            }
        }
    }
}
