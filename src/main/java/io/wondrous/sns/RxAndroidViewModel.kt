/*
 * Base AndroidViewModel that keeps the application context and a disposable container, which is
 * emptied when the ViewModel is cleared.
 */
package io.wondrous.sns

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class RxAndroidViewModel(application: Application) : AndroidViewModel(application) {

    val applicationContext: Context = application.applicationContext

    val disposables = CompositeDisposable()

    /**
     * Final, so subclasses cannot skip the disposal step.
     */
    final override fun onCleared() {
        // clear disposes every subscription added, and the container can still accept new ones
        // afterwards.
        disposables.clear()
    }
}
