package com.meetme.util.androidx.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * An adapter of exactly one item: a given [view], or a view inflated from a layout (whose id is
 * then the view type). Used as a header, footer or status row inside a [MergeAdapter].
 */
open class SingleViewAdapter<V : View> private constructor(
    /** The view shown, when one was given rather than a layout. */
    val view: V?,
    @LayoutRes private val layoutResId: Int,
    private val viewType: Int
) : RecyclerView.Adapter<SingleViewAdapter.ViewHolder>(), SpanSizeProvider {

    constructor(view: V, viewType: Int) : this(view, 0, viewType)

    constructor(@LayoutRes layoutResId: Int) : this(null, layoutResId, layoutResId)

    /** Takes a whole row of a grid (see [MergeAdapter.setFullSpan]). */
    var fullSpan = false

    private var recyclerView: RecyclerView? = null

    override fun getItemCount() = 1

    override fun getItemViewType(position: Int) = viewType

    /** The holders are created in the RecyclerView they are shown in. */
    open fun onCreateViewHolder(viewType: Int, parent: RecyclerView): ViewHolder =
        ViewHolder(view ?: LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        onCreateViewHolder(viewType, parent as RecyclerView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindViewHolder(holder)
    }

    /** Binds the one item; by default only applies [fullSpan] to a staggered grid. */
    open fun bindViewHolder(holder: ViewHolder) {
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = fullSpan
    }

    override fun getSpanSize(position: Int): Int =
        if (fullSpan) (recyclerView?.layoutManager as? GridLayoutManager)?.spanCount ?: 1 else 1

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View get() = itemView
    }
}
