/*
 * Turns the scroll changes of a NestedScrollView into an Observable of ViewScrollChangeEvent that
 * several subscribers can share. The view holds only one scroll listener, so the first
 * subscription installs a CompositeListener on it and stores it in a view tag, and later
 * subscriptions find it there. Each subscription adds its own ObservableListener to the
 * composite's list and removes it again on dispose, so events reach only undisposed subscribers.
 * Subscribing has to happen on the main thread.
 */
package io.wondrous.sns.ui

import androidx.core.widget.NestedScrollView
import com.jakewharton.rxbinding3.view.ViewScrollChangeEvent
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.Observer
import com.jakewharton.rxbinding3.internal.checkMainThread
import io.reactivex.android.MainThreadDisposable

internal class SnsScrollViewChangeEventsObservable(
    private val scrollView: NestedScrollView
) : Observable<ViewScrollChangeEvent>() {

    override fun subscribeActual(observer: Observer<in ViewScrollChangeEvent>) {
        // A subscription made off the main thread stops here, before any listener is created or
        // registered, and checkMainThread reports the failure to the observer.
        if (!checkMainThread(observer)) {
            return
        }

        with(scrollView) {
            val compositeListener: CompositeListener
            // The tag keeps one composite per view; without it a second subscriber's
            // setOnScrollChangeListener call would replace the first subscriber's listener.
            if (getTag(R.id.sns_nested_scroll_view_composite_listener) != null) {
                compositeListener = getTag(R.id.sns_nested_scroll_view_composite_listener) as CompositeListener
            } else {
                compositeListener = CompositeListener()
                setOnScrollChangeListener(compositeListener)
                setTag(R.id.sns_nested_scroll_view_composite_listener, compositeListener)
            }

            // Creating the listener already adds it to the composite through its init block, so it
            // is registered before the observer receives the disposable.
            val listener = ObservableListener(compositeListener, observer)
            observer.onSubscribe(listener)
        }
    }

    private class ObservableListener(
        private val compositeListener: CompositeListener,
        private val observer: Observer<in ViewScrollChangeEvent>
    ) : MainThreadDisposable(), NestedScrollView.OnScrollChangeListener {

        init {
            compositeListener.listeners.add(this)
        }

        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            // The check stops any delivery after dispose.
            if (!isDisposed) {
                val event = ViewScrollChangeEvent(v, scrollX, scrollY, oldScrollX, oldScrollY)
                observer.onNext(event)
            }
        }

        override fun onDispose() {
            // MainThreadDisposable runs onDispose on the main thread, so this removal does not
            // race with the dispatch loop in CompositeListener.
            compositeListener.listeners.remove(this)
        }

    }

    private class CompositeListener : NestedScrollView.OnScrollChangeListener {

        /**
         * The list keeps subscription order, and the composite stays on the view even when the
         * list is empty.
         */
        val listeners = ArrayList<NestedScrollView.OnScrollChangeListener>()

        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            // Iterating over a copy lets a listener dispose itself inside onNext without modifying
            // the list being walked.
            listeners.toList().forEach {
                it.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        }

    }
}
