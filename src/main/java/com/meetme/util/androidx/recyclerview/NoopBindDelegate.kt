/*
 * A bind delegate whose bind calls do nothing. With it as the factory default, a
 * DelegateRecyclerListAdapter's final bind overrides leave holders untouched, so no item reaches
 * them through the adapter.
 */
package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

public class NoopBindDelegate<T : Any, VH : RecyclerView.ViewHolder> : AdapterBindDelegate<T, VH> {
    override fun bind(holder: VH, position: Int) {
        // No-op
    }

    override fun bindWithPayloads(holder: VH, position: Int, payloads: List<Any>) {
        // No-op
    }

    public companion object {
        fun <T : Any, VH : RecyclerView.ViewHolder> createFactory(): AdapterBindDelegate.Factory<T, VH> {
            return object : AdapterBindDelegate.Factory<T, VH> {
                override fun create(adapter: DelegateRecyclerListAdapter<T, VH>): AdapterBindDelegate<T, VH> {
                    // Each adapter gets its own instance, and the adapter argument is ignored.
                    return NoopBindDelegate()
                }
            }
        }
    }
}
