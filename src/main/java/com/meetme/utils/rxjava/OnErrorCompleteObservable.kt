/*
 * Error-resume function: passes the throwable to the handler, then returns an empty Observable
 * through an unchecked cast to R, so R must be an Observable type.
 */
package com.meetme.utils.rxjava

import io.reactivex.functions.Function
import io.reactivex.Observable

internal class OnErrorCompleteObservable<T, R>(private val handler: (Throwable) -> Unit) : Function<Throwable, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(e: Throwable): R {
        handler(e)
        return Observable.empty<T>() as R
    }

}
