package com.meetme.utils.rxjava

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * Subscribes to a Completable whose outcome nobody waits for: completion and errors are dropped.
 */
class EmptyCompletableObserver : CompletableObserver {
    override fun onSubscribe(d: Disposable) = Unit

    override fun onComplete() = Unit

    override fun onError(e: Throwable) = Unit
}
