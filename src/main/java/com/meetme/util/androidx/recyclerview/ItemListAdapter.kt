package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a plain list of items; setItems replaces the list and redraws.
 */
abstract class ItemListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = ArrayList<T>()

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    open fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
