package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * AdapterBindDelegate encapsulates the logic for binding [VHL]s given an accompanying [T] item at
 * a given position.
 */
public interface AdapterBindDelegate<T : Any, in VHL : RecyclerView.ViewHolder> {
    /**
     * No item is passed in, so implementations must look it up by position.
     */
    fun bind(holder: VHL, position: Int)

    /**
     * Payloads may be empty, which means a full rebind.
     */
    fun bindWithPayloads(holder: VHL, position: Int, payloads: List<Any>)

    public fun interface Factory<T : Any, VHL : RecyclerView.ViewHolder> {
        /** Create a new [AdapterBindDelegate] for the supplied [adapter]. */
        fun create(adapter: DelegateRecyclerListAdapter<T, VHL>): AdapterBindDelegate<T, VHL>
    }
}
