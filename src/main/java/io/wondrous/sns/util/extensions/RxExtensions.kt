/*
 * Runs a consumer after the first item an Observable emits and passes every item on unchanged.
 */
package io.wondrous.sns.util.extensions

import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicBoolean

fun <T> Observable<T>.doAfterNextOnce(consumer: (T) -> Unit): Observable<T> {
    // The flag is shared by all subscriptions to the returned Observable, so the consumer runs
    // only once in total.
    val once = AtomicBoolean(false)
    return doAfterNext { item ->
        if (once.compareAndSet(false, true)) {
            consumer(item)
        }
    }
}
