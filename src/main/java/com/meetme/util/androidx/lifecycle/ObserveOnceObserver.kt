/*
 * On the first change where data's current value is non-null, removes itself and then passes that
 * value to observer once.
 */
package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ObserveOnceObserver<T>(private val data: LiveData<T>, private val observer: (T) -> Unit) :
    Observer<T> {
    override fun onChanged(next: T) {
        val value = data.value
        if (value != null) {
            data.removeObserver(this)
            observer.invoke(value)
        }
    }
}
