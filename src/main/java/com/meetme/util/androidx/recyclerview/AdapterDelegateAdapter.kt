package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * AdapterDelegateAdapter contains much of the boilerplate behavior a [RecyclerView.Adapter]
 * delegation subclass may need as far as calculating the [getItemCount], handling [getItem], or
 * simply tracking aggregated items.
 */
interface AdapterDelegateAdapter<T : Any> {

    /**
     * A proxy function to inform the delegate that it is being released.
     */
    fun release()

    /**
     * Replaces the existing dataset with [list].
     */
    fun replaceList(list: List<T>?)

    /** Calculate the size of this adapter's items. */
    fun getItemCount(): Int

    /** This adapter's current list. */
    val currentList: List<T>

    /** Appends [list] to the current list. */
    fun submitList(list: List<T>)

    /** Remove the first item from this adapter, invoke [onRemoved] once the new list is committed, and return the removed item. */
    fun removeFirst(onRemoved: Runnable?): Any?

    /** Return the item at the [position] from your adapter. */
    fun getItem(position: Int): T

    /**
     * Builds the list delegate for one adapter. DelegateRecyclerListAdapter calls create with
     * itself only when its delegate is first read, not during construction.
     */
    interface Factory<T : Any, VH : RecyclerView.ViewHolder> {
        fun create(adapter: DelegateRecyclerListAdapter<T, VH>): AdapterDelegateAdapter<T>
    }
}
