package com.meetme.util.androidx.lifecycle.op

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combine two [LiveData] into a single [LiveData] that emits the result of the combine function over
 * the latest values of both sources. If only one is non-null, then no value will be emitted.
 */
class CombineLatestLiveData<T1 : Any?, T2 : Any?, R : Any?>(
    source1: LiveData<T1>,
    source2: LiveData<T2>,
    combineFunction: (T1, T2) -> R
) : MediatorLiveData<R>() {

    /**
     * Last value seen from each source, null until that source first emits.
     */
    private var latest1: T1? = null
    private var latest2: T2? = null

    init {
        addSource(source1) {
            latest1 = it
            combine(combineFunction)
        }
        addSource(source2) {
            latest2 = it
            combine(combineFunction)
        }
    }

    private fun combine(combineFunction: (T1, T2) -> R) {
        // A null value counts as absent, so a source emitting null holds back emission until it
        // emits a non-null value.
        val first = latest1 ?: return
        val second = latest2 ?: return
        val emit: (T1, T2) -> Unit = { a, b -> value = combineFunction(a, b) }
        emit(first, second)
    }
}
