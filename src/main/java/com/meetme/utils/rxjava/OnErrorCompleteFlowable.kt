/*
 * Error-resume function: hands the throwable to the handler, then returns an empty Flowable
 * through an unchecked cast to R, so R must be a Flowable type.
 */
package com.meetme.utils.rxjava

import io.reactivex.functions.Function
import io.reactivex.Flowable

internal class OnErrorCompleteFlowable<T, R>(private val handler : (Throwable) -> Unit) : Function<Throwable, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(e: Throwable): R {
        handler(e)
        return Flowable.empty<T>() as R
    }

}
