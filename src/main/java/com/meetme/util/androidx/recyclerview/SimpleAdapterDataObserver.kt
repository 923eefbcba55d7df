package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * These overrides are final no-ops, so subclasses cannot react to these callbacks.
 */
public open class SimpleAdapterDataObserver : RecyclerView.AdapterDataObserver() {
    final override fun a() {
        // No-op
    }

    final override fun b(positionStart: Int, itemCount: Int) {
        // No-op
    }

    final override fun d(positionStart: Int, itemCount: Int) {
        // No-op
    }

    final override fun e(positionStart: Int, itemCount: Int) {
        // No-op
    }

    final override fun f(positionStart: Int, itemCount: Int) {
        // No-op
    }
}
