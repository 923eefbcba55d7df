/*
 * ViewModel base whose CompositeDisposable is cleared in onCleared.
 */
package io.wondrous.sns.androidx.lifecycle

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class RxViewModel : ViewModel() {
    val disposables = CompositeDisposable()

    /**
     * Final so subclasses cannot skip the clear.
     */
    final override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
