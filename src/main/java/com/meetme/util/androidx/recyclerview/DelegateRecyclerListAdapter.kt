/*
 * An abstract RecyclerView adapter that forwards every list operation to a list delegate and every
 * bind to a bind delegate. Both delegates are made by factories that receive the adapter itself.
 * Count, list, append, remove-first and lookup are final, so subclasses change them only by
 * choosing the factory, while replaceList and release stay open.
 */
package com.meetme.util.androidx.recyclerview

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

/**
 * DelegateRecyclerListAdapter is a [RecyclerView.Adapter] that forwards its list handling to the
 * [delegate] and its binding to the delegate created by [bindDelegateFactory].
 */
public abstract class DelegateRecyclerListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    public val delegateFactory: AdapterDelegateAdapter.Factory<T, VH>,
    public val bindDelegateFactory: AdapterBindDelegate.Factory<T, VH> = NoopBindDelegate.createFactory()
) : RecyclerView.Adapter<VH>(), AdapterDelegateAdapter<T> {
    /**
     * Lazy, so each factory gets this adapter on first use rather than while its constructor is
     * still running.
     */
    public val delegate: AdapterDelegateAdapter<T> by lazy { delegateFactory.create(this) }
    private val bindDelegate: AdapterBindDelegate<T, VH> by lazy {
        bindDelegateFactory.create(this)
    }

    override fun replaceList(list: List<T>?) {
        delegate.replaceList(list)
    }

    final override fun getItemCount(): Int {
        return delegate.getItemCount()
    }

    final override val currentList: List<T>
        get() = delegate.currentList

    final override fun submitList(list: List<T>) {
        delegate.submitList(list)
    }

    final override fun removeFirst(onRemoved: Runnable?): Any? {
        return delegate.removeFirst(onRemoved)
    }

    final override fun getItem(position: Int): T {
        return delegate.getItem(position)
    }

    override fun release() {
        delegate.release()
    }

    @CallSuper
    final override fun onBindViewHolder(holder: VH, position: Int) {
        bindDelegate.bind(holder, position)
    }

    final override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // RecyclerView binds through this overload, with empty payloads on full binds.
        bindDelegate.bindWithPayloads(holder, position, payloads)
    }
}
