package com.meetme.util.androidx.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over the list its [differ] holds (submitted lists are diffed off the main thread with
 * [diffCallback]); a subclass makes its holders for a view type and the list view.
 */
abstract class DiffAdapter<T : Any, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {

    val differ: AsyncListDiffer<T> = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int = differ.currentList.size

    abstract fun onCreateViewHolder(viewType: Int, parent: RecyclerView): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateViewHolder(viewType, parent as RecyclerView)
}
