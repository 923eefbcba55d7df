package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * These overrides are no-ops, so subclasses can override only the callbacks they need.
 */
public open class SimpleAdapterDataObserver : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        // No-op
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        // No-op
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // No-op
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        // No-op
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        // No-op
    }
}
