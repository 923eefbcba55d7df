package com.meetme.util.androidx.recyclerview

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerAsyncListAdapter applies the standard behavior of an
 * [androidx.recyclerview.widget.AsyncListDiffer] over a [DelegateRecyclerListAdapter], using
 * [AsyncDifferAdapterDelegate] as its delegate.
 */
public abstract class RecyclerAsyncListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    bindDelegateFactory: AdapterBindDelegate.Factory<T, VH> = NoopBindDelegate.createFactory()
) : DelegateRecyclerListAdapter<T, VH>(
        delegateFactory = AsyncDifferAdapterDelegate.createFactory(diffCallback),
        bindDelegateFactory = bindDelegateFactory
    )
