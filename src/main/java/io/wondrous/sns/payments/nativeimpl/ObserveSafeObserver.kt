/*
 * Wraps a callback as a LiveData observer that drops null values and passes only non-null ones to
 * the callback.
 */
package io.wondrous.sns.payments.nativeimpl

import androidx.lifecycle.Observer

class ObserveSafeObserver<T>(
        val callback: (T) -> Unit
) : Observer<T?> {

    override fun onChanged(value: T?) {
        value?.let {
            callback(it)
        }
    }
}
