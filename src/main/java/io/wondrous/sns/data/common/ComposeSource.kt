/*
 * Merges an API stream, a realtime stream and values pushed into subject into one shared
 * Observable. An error from the API or realtime source only ends that source. Repeated equal
 * values are dropped, and the latest value is replayed to each new subscriber.
 */
package io.wondrous.sns.data.common

import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class ComposeSource<T> constructor(
    private val apiSource: Observable<T>,
    private val realtimeSource: Flowable<T>
) {

    /**
     * Values pushed here while value has no subscriber are lost.
     */
    val subject: PublishSubject<T> = PublishSubject.create()

    val value: Observable<T> by lazy {
        Observable
            .merge(
                apiSource.onErrorResumeNext(Observable.empty()),
                subject.observeOn(Schedulers.io()),
                realtimeSource
                    .toObservable()
                    .onErrorResumeNext(Observable.empty())
            )
            .distinctUntilChanged()
            .replay(1)
            .refCount()
    }
}
