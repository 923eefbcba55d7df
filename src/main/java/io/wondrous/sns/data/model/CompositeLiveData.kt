package io.wondrous.sns.data.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * A value computed from several live data sources: whenever one of them changes, [compute] runs
 * again and its result becomes the value. With `distinct`, a result equal to the current value is
 * not emitted again.
 */
open class CompositeLiveData<T>(private val compute: () -> T?) : MediatorLiveData<T>() {

    private var distinct = false

    /**
     * Recomputes the value whenever any of [sources] emits.
     */
    fun addSources(distinct: Boolean, vararg sources: LiveData<*>): CompositeLiveData<T> {
        this.distinct = this.distinct || distinct
        sources.forEach { source -> addSource(source) { update() } }
        return this
    }

    fun addLifecycleAware(distinct: Boolean, vararg sources: LiveData<*>): CompositeLiveData<T> =
        addSources(distinct, *sources)

    fun setSourcesActive(distinct: Boolean, vararg sources: LiveData<*>): CompositeLiveData<T> =
        addSources(distinct, *sources)

    private fun update() {
        val next = compute()
        if (!distinct || next != value) {
            value = next
        }
    }

    companion object {
        /**
         * Combines the latest values of [first] and [second] with [combiner].
         */
        @JvmStatic
        fun <A, B, T> zip(
            distinct: Boolean,
            first: LiveData<A>,
            second: LiveData<B>,
            combiner: (A?, B?) -> T?
        ): CompositeLiveData<T> =
            CompositeLiveData { combiner(first.value, second.value) }.addSources(distinct, first, second)
    }
}
