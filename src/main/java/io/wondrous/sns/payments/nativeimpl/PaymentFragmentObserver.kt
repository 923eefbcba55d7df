/*
 * Wraps a callback as a LiveData observer that passes every value through unchanged, including
 * null when T is nullable.
 */
package io.wondrous.sns.payments.nativeimpl

import androidx.lifecycle.Observer

class PaymentFragmentObserver<T>(
        val callback: (T) -> Unit
) : Observer<T> {

    override fun onChanged(value: T) {
        callback(value)
    }
}
