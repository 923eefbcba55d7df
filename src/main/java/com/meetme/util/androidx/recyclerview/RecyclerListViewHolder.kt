/*
 * A base holder that remembers the last item bound to it. A payload bind falls back to a full
 * bind, so item is set either way.
 */
package com.meetme.util.androidx.recyclerview

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

public abstract class RecyclerListViewHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Null until the first bind.
     */
    public var item: T? = null
        private set

    @CallSuper
    public open fun bind(item: T, position: Int, items: List<Any>) {
        this.item = item
    }

    @CallSuper
    public open fun bindWithPayloads(item: T, position: Int, items: List<Any>, payloads: List<Any?>) {
        bind(item, position, items)
    }
}
