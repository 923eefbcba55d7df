package io.wondrous.sns.data.rx

import io.reactivex.Observable
import org.funktionale.option.Option

abstract class ReactiveObject<T>(val source: Observable<T>) {

    val compositeSource: Lazy<Observable<T>> = lazy {
        val patchSources = patchSources()
        val capacity = patchSources.size + 1
        // The source comes first, followed by every patch source wrapped in an Option that starts empty
        val observables = ArrayList<Observable<*>>(capacity)
            .also { list ->
                list.add(source)
                // Starting with None lets combineLatest emit once the source does, without waiting
                // for every patch source.
                patchSources.forEach { source ->
                    list.add(source.map<Option<Patch<T>>> { Option.Some(it) }.startWith(Option.None))
                }
            }

        // Equal results are dropped, and the latest one is replayed to each new subscriber of the
        // shared chain.
        Observable.combineLatest<Any?, T?>(
            observables,
            PatchFunctionCombiner<T>()
        )
            .distinctUntilChanged()
            .replay(1).refCount()
    }

    /**
     * Sources of the patches applied, in order, to the latest value of [source].
     */
    abstract fun patchSources(): List<Observable<Patch<T>>>

}
