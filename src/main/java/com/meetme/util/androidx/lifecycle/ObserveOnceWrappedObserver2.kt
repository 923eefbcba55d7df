/*
 * On the first change where data's current value is non-null, removes itself, then hands that
 * value to the wrapped Observer once.
 */
package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ObserveOnceWrappedObserver2(private val data: LiveData<Any>, private val observer: Observer<Any>) :
    Observer<Any> {
    override fun onChanged(next: Any) {
        val value = data.value
        if (value != null) {
            data.removeObserver(this)
            observer.onChanged(value)
        }
    }
}
