package io.wondrous.sns.data.rx

import android.util.Log
import io.reactivex.observers.DisposableSingleObserver

/**
 * A Single observer that only handles the success: an error is logged instead of reaching the
 * global error handler.
 */
abstract class SafeSingleObserver<T : Any> : DisposableSingleObserver<T>() {
    override fun onError(e: Throwable) {
        Log.w("SafeSingleObserver", "Single failed", e)
    }
}
