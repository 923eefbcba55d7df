package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * These overrides are final no-ops, so subclasses cannot react to these callbacks.
 */
public open class SimpleAdapterDataObserver : RecyclerView.AdapterDataObserver() {
    final override fun onChanged() {
        // No-op
    }

    final override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        // No-op
    }

    final override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // No-op
    }

    final override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        // No-op
    }

    final override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        // No-op
    }
}
