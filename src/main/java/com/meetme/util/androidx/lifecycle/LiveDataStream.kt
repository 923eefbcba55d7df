/*
 * Wraps a Flowable as a LiveData that is subscribed only while it has active observers. Each
 * onActive creates a fresh subscriber, records it in subscriberRef and subscribes it to the source
 * observed on the main thread, where each item becomes the LiveData value. onInactive removes that
 * subscriber and cancels its subscription, and errors are rethrown rather than delivered.
 */
package com.meetme.util.androidx.lifecycle

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import io.reactivex.Flowable
import java.util.concurrent.atomic.AtomicReference

class LiveDataStream<T>(flowable: Flowable<T>) : LiveData<T>() {

    /**
     * Items must arrive on the main thread because onNext assigns value, which LiveData allows
     * only there.
     */
    private val mainThreadSource = flowable.observeOn(AndroidSchedulers.mainThread())
    private val subscriberRef = AtomicReference<AtomicReference<Subscription>>()
    private var pendingError: Throwable? = null

    override fun onActive() {
        val subscriber = object : AtomicReference<Subscription>(), Subscriber<T> {
            @MainThread
            override fun onNext(next: T) {
                value = next
            }

            override fun onComplete() {
                // Clears subscriberRef only while it still holds this subscriber, so a newer
                // subscriber from a later onActive is left in place.
                while (!subscriberRef.compareAndSet(this, null) && subscriberRef.get() === this) {
                    // Retry while the reference still points to this subscriber
                }
            }

            override fun onError(s: Throwable) {
                while (!subscriberRef.compareAndSet(this, null) && subscriberRef.get() === this) {
                    // Retry while the reference still points to this subscriber
                }

                val cause =  pendingError?.let {
                    pendingError = null
                    it.initCause(s) ?: s
                } ?: s

                throw RuntimeException("LiveData does not handle errors. Errors from publishers should be handled" +
                    " upstream and propagated as state", cause)
            }

            override fun onSubscribe(s: Subscription?) {
                // Only the first Subscription is kept and asked for unbounded items; any later one
                // is cancelled.
                if (compareAndSet(null, s)) {
                    // Request an unbounded number of items
                    s?.request(Long.MAX_VALUE)
                } else {
                    s?.cancel()
                }
            }
        }

        subscriberRef.set(subscriber)
        mainThreadSource.subscribe(subscriber)
    }

    override fun onInactive() {
        subscriberRef.getAndSet(null)?.let {
            it.get()?.cancel()
        }
    }
}
