/*
 * Supplies a factory whose create wraps the given DelegateRecyclerListAdapter in a
 * SimpleAdapterDelegate, which sends its change notifications back to that same adapter.
 */
package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.RecyclerView

class SimpleAdapterDelegateFactory<T : Any, VH : RecyclerView.ViewHolder> : AdapterDelegateAdapter.Factory<T, VH> {
    override fun create(adapter: DelegateRecyclerListAdapter<T, VH>): AdapterDelegateAdapter<T> {
        return SimpleAdapterDelegate(adapter)
    }
}
