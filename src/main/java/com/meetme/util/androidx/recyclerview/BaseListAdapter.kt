package com.meetme.util.androidx.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView.Adapter] over a plain list of [items]: [setItems] replaces them and redraws the
 * list; subclasses create and bind the holders.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder>(items: List<T> = emptyList()) :
    RecyclerView.Adapter<VH>() {

    val items: MutableList<T> = ArrayList(items)

    open fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size

    open fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /** The holders are created in the RecyclerView they are shown in. */
    abstract fun onCreateViewHolder(viewType: Int, parent: RecyclerView): VH

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        onCreateViewHolder(viewType, parent as RecyclerView)
}
