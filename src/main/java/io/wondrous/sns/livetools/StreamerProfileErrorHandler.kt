package io.wondrous.sns.livetools

import io.reactivex.Flowable
import io.reactivex.functions.Function

// Reports the error and completes the stream without emitting
class StreamerProfileErrorHandler<T>(private val viewModel: LiveToolsViewModel) : Function<Throwable, Flowable<T>> {
    override fun apply(t: Throwable): Flowable<T> {
        viewModel.errorEvents.postValue(t)
        // An empty Flowable turns the failure into normal completion, so subscribers never receive
        // the error.
        return Flowable.empty()
    }
}
