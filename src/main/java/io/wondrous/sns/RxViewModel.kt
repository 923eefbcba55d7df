/*
 * Base ViewModel whose subscriptions, registered through addDisposable, are all disposed in
 * onCleared.
 */
package io.wondrous.sns

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class RxViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Open, so a subclass that overrides it must call super or its subscriptions stay alive.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
