package com.meetme.utils.rxjava

import functions.ErrorHandler
import io.reactivex.Flowable

internal class OnErrorCompleteFlowable<T, R>(private val handler : (Throwable) -> Unit) : ErrorHandler<Throwable, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(e: Throwable): R {
        handler(e)
        // The cast is unchecked, so R must be a Flowable supertype.
        return Flowable.empty<T>() as R
    }

}
