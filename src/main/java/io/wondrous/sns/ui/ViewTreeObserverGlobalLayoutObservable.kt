/*
 * Emits Unit on every global layout pass of a view's tree, exposed through
 * ViewGroup.globalLayouts(). Each subscription gets its own Listener, which is handed to the
 * observer and then registered with the view's ViewTreeObserver. Disposing unregisters it.
 */
package io.wondrous.sns.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CheckResult
import io.reactivex.Observable
import io.reactivex.Observer
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.android.MainThreadDisposable

internal class ViewTreeObserverGlobalLayoutObservable(
    private val view: View
) : Observable<Unit>() {

    override fun subscribeActual(observer: Observer<in Unit>) {
        if (!checkMainThread(observer)) {
            return;
        }

        val listener = Listener(view, observer);
        observer.onSubscribe(listener);
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    class Listener(
        private val view: View,
        private val observer: Observer<in Unit>
    ) : MainThreadDisposable(), ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Captured at construction because view.viewTreeObserver can return a different instance
         * later, so onDispose removes the listener from both this one and the current one.
         */
        private val viewTreeObserver: ViewTreeObserver = view.viewTreeObserver

        override fun onDispose() {
            // ViewTreeObserver throws on use once it is no longer alive, hence the isAlive checks
            // before each removal.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            view.viewTreeObserver.apply {
                if (isAlive) {
                    removeOnGlobalLayoutListener(this@Listener)
                }
            }
        }

        override fun onGlobalLayout() {
            if (!isDisposed) {
                observer.onNext(Unit)
            }
        }
    }

}

/**
 * Each call returns a new cold Observable, and nothing is registered until something subscribes.
 */
@CheckResult
fun ViewGroup.globalLayouts(): Observable<Unit> {
    return ViewTreeObserverGlobalLayoutObservable(this)
}
