/*
 * Reports loading state for a stream of Result items: the shared subject gets true on subscribe
 * and false on each Success or Failure, while items pass through unchanged. Other items, errors
 * and completion leave the flag untouched.
 */
package sns.profile.edit.page.util

import io.reactivex.subjects.Subject
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.wondrous.sns.data.rx.Result

class LoadingTransformer<T: Result<Unit>>(val loading: Subject<Boolean>): ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .doOnSubscribe { loading.onNext(true) }
            .doOnNext {
                when(it) {
                    is Result.Success<*> -> {
                        loading.onNext(false)
                    }
                    is Result.Failure<*> -> {
                        loading.onNext(false)
                    }
                }
            }
    }
}
