package io.wondrous.sns.data.common

import au.b_2
import io.reactivex.Observable
import io.reactivex.i_2
import unnamed.Outlines
import zt.a_2

class ComposeSource<T> constructor(
    private val apiSource: Observable<T>,
    private val realtimeSource: i_2<T>
) {

    val subject: b_2<T> = Outlines.createSubject("create<T>()")

    /**
     * Built once on first access and shared. Errors from the API or realtime source end only that
     * source, not the merged stream. Consecutive equal values are dropped, and the latest value is
     * replayed to new subscribers while any subscription remains.
     */
    val value: Observable<T> by lazy {
        Observable
            .merge(
                apiSource.onErrorResumeNext(Observable.empty()),
                subject.observeOn(a_2.b()),
                realtimeSource
                    .V()
                    .onErrorResumeNext(Observable.empty())
            )
            .distinctUntilChanged()
            .replay(1)
            .refCount()
    }
}
