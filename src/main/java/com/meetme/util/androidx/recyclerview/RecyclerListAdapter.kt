package com.meetme.util.androidx.recyclerview

/**
 * RecyclerListAdapter is a [DelegateRecyclerListAdapter] that binds its [RecyclerListViewHolder]s
 * through an [AutoBindDelegate].
 *
 * @param T
 * the item type
 * @param VH
 * the viewholder type
 */
public abstract class RecyclerListAdapter<T : Any, VH : RecyclerListViewHolder<T>>(
    delegate: AdapterDelegateAdapter.Factory<T, VH>,
) : DelegateRecyclerListAdapter<T, VH>(delegate, AutoBindDelegate.createFactory())
