package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.Observer

/**
 * Observer that passes only non-null values on to [observer].
 */
class ObserveSafeObserver<in T : Any>(private val observer: (T?) -> Unit) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(next: Any?) {
        // Null values are skipped, so the observer never receives null even though its type allows
        // it.
        if (next != null) {
            observer.invoke(next as T)
        }
    }
}
