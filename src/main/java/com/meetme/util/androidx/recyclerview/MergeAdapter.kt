package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * MergeAdapter shows the items of several adapters one after the other in one RecyclerView.
 *
 * Each part keeps its own positions, view types (they are mapped to merged types, so two parts may
 * use the same number) and notifications (they arrive shifted by the items of the parts ahead of
 * it). A part can be hidden and shown again without being removed, and [getSpanSize] asks the part
 * that holds a position.
 */
open class MergeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private inner class Part(val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
        RecyclerView.AdapterDataObserver() {
        var visible = true

        val count: Int get() = if (visible) adapter.itemCount else 0

        private val offset: Int get() = offsetOf(this)

        override fun onChanged() {
            if (visible) notifyDataSetChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            if (visible) notifyItemRangeChanged(offset + positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            if (visible) notifyItemRangeChanged(offset + positionStart, itemCount, payload)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (visible) notifyItemRangeInserted(offset + positionStart, itemCount)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            if (visible) notifyItemRangeRemoved(offset + positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            if (!visible) return
            if (itemCount == 1) {
                notifyItemMoved(offset + fromPosition, offset + toPosition)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    private val parts = ArrayList<Part>()

    /** Merged view type (the index) -> the part's adapter and its own view type. */
    private val viewTypes = ArrayList<Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Int>>()

    private var recyclerView: RecyclerView? = null

    /** The parts in display order, hidden ones included. */
    val group = AdapterGroup(this)

    /**
     * The adapter this one was built around: the first one added with [addAdapter]. Header
     * adapters go before it.
     */
    var wrappedAdapter: RecyclerView.Adapter<*>? = null
        private set

    /** Appends [adapter] as the last part. */
    fun addAdapter(adapter: RecyclerView.Adapter<*>) {
        addPart(parts.size, adapter)
        if (wrappedAdapter == null) {
            wrappedAdapter = adapter
        }
    }

    operator fun plusAssign(adapter: RecyclerView.Adapter<*>) = addAdapter(adapter)

    /** Inserts [adapter] ahead of the [wrappedAdapter] (after earlier headers). */
    fun addHeaderAdapter(adapter: RecyclerView.Adapter<*>) {
        val wrappedIndex = parts.indexOfFirst { it.adapter === wrappedAdapter }
        addPart(if (wrappedIndex >= 0) wrappedIndex else parts.size, adapter)
    }

    @Suppress("UNCHECKED_CAST")
    private fun addPart(index: Int, adapter: RecyclerView.Adapter<*>) {
        val part = Part(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        parts.add(index, part)
        adapter.registerAdapterDataObserver(part)
        recyclerView?.let { adapter.onAttachedToRecyclerView(it) }
        if (part.count > 0) {
            notifyItemRangeInserted(offsetOf(part), part.count)
        }
    }

    /** Hides or shows the items of [adapter]; a hidden part counts no items. */
    fun setAdapterVisible(adapter: RecyclerView.Adapter<*>, visible: Boolean) {
        val part = parts.firstOrNull { it.adapter === adapter } ?: return
        if (part.visible == visible) return
        val count = adapter.itemCount
        part.visible = visible
        if (count > 0) {
            if (visible) {
                notifyItemRangeInserted(offsetOf(part), count)
            } else {
                notifyItemRangeRemoved(offsetOf(part), count)
            }
        }
    }

    /** Hides or shows the [SingleViewAdapter] part that holds [view]. */
    fun setViewVisible(view: android.view.View, visible: Boolean) {
        viewAdapterOf(view)?.let { setAdapterVisible(it, visible) }
    }

    /** Lets the [SingleViewAdapter] part that holds [view] take a whole row of the grid. */
    fun setFullSpan(view: android.view.View, fullSpan: Boolean) {
        val adapter = viewAdapterOf(view) ?: return
        if (adapter.fullSpan != fullSpan) {
            adapter.fullSpan = fullSpan
            adapter.notifyItemChanged(0)
        }
    }

    private fun viewAdapterOf(view: android.view.View): SingleViewAdapter<*>? =
        parts.firstNotNullOfOrNull { (it.adapter as? SingleViewAdapter<*>)?.takeIf { a -> a.view === view } }

    /** The span size the part holding [position] asks for ([SpanSizeProvider]), else 1. */
    fun getSpanSize(position: Int): Int {
        val (part, local) = partAt(position)
        return (part.adapter as? SpanSizeProvider)?.getSpanSize(local) ?: 1
    }

    private fun offsetOf(part: Part): Int {
        var offset = 0
        for (each in parts) {
            if (each === part) return offset
            offset += each.count
        }
        return offset
    }

    private fun partAt(position: Int): Pair<Part, Int> {
        var local = position
        for (part in parts) {
            val count = part.count
            if (local < count) return part to local
            local -= count
        }
        throw IndexOutOfBoundsException("position $position of $itemCount")
    }

    override fun getItemCount(): Int = parts.sumOf { it.count }

    override fun getItemViewType(position: Int): Int {
        val (part, local) = partAt(position)
        val key = part.adapter to part.adapter.getItemViewType(local)
        val type = viewTypes.indexOfFirst { it.first === key.first && it.second == key.second }
        if (type >= 0) return type
        viewTypes.add(key)
        return viewTypes.size - 1
    }

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val (adapter, ownType) = viewTypes[viewType]
        return adapter.onCreateViewHolder(parent, ownType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (part, local) = partAt(position)
        // bindViewHolder makes the part the holder's binding adapter, so its
        // bindingAdapterPosition is the part's own position (see findRelativeAdapterPositionIn).
        part.adapter.bindViewHolder(holder, local)
    }

    override fun findRelativeAdapterPositionIn(
        adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        viewHolder: RecyclerView.ViewHolder,
        localPosition: Int
    ): Int {
        if (adapter === this) return localPosition
        val part = parts.firstOrNull { it.adapter === adapter } ?: return RecyclerView.NO_POSITION
        val relative = localPosition - offsetOf(part)
        return if (relative in 0 until part.count) relative else RecyclerView.NO_POSITION
    }

    private fun ownerOf(holder: RecyclerView.ViewHolder) = viewTypes.getOrNull(holder.itemViewType)?.first

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        ownerOf(holder)?.onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean =
        ownerOf(holder)?.onFailedToRecycleView(holder) ?: false

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        ownerOf(holder)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        ownerOf(holder)?.onViewDetachedFromWindow(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        parts.forEach { it.adapter.onAttachedToRecyclerView(recyclerView) }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        parts.forEach { it.adapter.onDetachedFromRecyclerView(recyclerView) }
    }

    /** The parts of a [MergeAdapter] in display order. */
    class AdapterGroup internal constructor(val owner: MergeAdapter) {
        /** The visible parts' adapters, in display order. */
        fun adapters(): List<RecyclerView.Adapter<*>> = owner.parts.filter { it.visible }.map { it.adapter }
    }
}
