package io.wondrous.sns.livetools

import io.reactivex.Observable
import io.reactivex.functions.Function

// Reports the error and completes the stream without emitting
class NextDateConfigErrorHandler<T>(private val viewModel: LiveToolsViewModel) : Function<Throwable, Observable<T>> {
    override fun apply(t: Throwable): Observable<T> {
        viewModel.errorEvents.postValue(t)
        // An empty Observable turns the failure into normal completion, so subscribers never
        // receive the error.
        return Observable.empty()
    }
}
