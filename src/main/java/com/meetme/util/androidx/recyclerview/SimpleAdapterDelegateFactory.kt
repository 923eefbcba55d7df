package com.meetme.util.androidx.recyclerview

class SimpleAdapterDelegateFactory : AdapterDelegateAdapter.Factory<Any, Any> {
    /**
     * Each call returns a new delegate with its own item list, bound to the given adapter.
     */
    override fun create(adapter: DelegateRecyclerListAdapter): AdapterDelegateAdapter<Any> {
        return SimpleAdapterDelegate(adapter)
    }
}
