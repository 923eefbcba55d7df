package com.meetme.util.androidx.lifecycle

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import bt.MainThreadSchedulers
import com.meetme.util.android.ThreadUtils
import com.meetme.utils.rxjava.toResult
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Creates a new LiveData connected to this LiveData via [Transformations.map].
 */
fun LiveData<Any>.mapLiveData(observer: (Any) -> Any): LiveData<Any> {
    // Null source values never reach [observer]; the mapped LiveData is set to null for them
    // instead.
    return Transformations.map(this) { newValue: Any? ->
        newValue?.let { observer.invoke(it) }
    }
}

fun Completable.observe(lifecycleOwner: LifecycleOwner, onComplete: () -> Unit) {
    // A Completable emits no items, so appending one Unit gives the stream a value to deliver.
    // [onComplete] runs only when that Unit arrives, after the Completable completes.
    toFlowable<Unit>().concatWith(Flowable.just(Unit))
        .flowableToLiveDataStream()
        .observeStream(lifecycleOwner) { onComplete() }
}

fun <T> Observable<T>.observe(lifecycleOwner: LifecycleOwner, block: (T) -> Unit) {
    // Values are converted with the LATEST strategy, so values the main thread has not yet taken
    // may be replaced by newer ones.
    observableToLiveDataStream()
        .observeStream(lifecycleOwner) { block(it!!) }
}

fun <T> Single<T>.observe(lifecycleOwner: LifecycleOwner, block: (T) -> Unit) {
    singleToLiveDataStream()
        .observeStream(lifecycleOwner) { block(it!!) }
}

fun <T> LiveDataStream<T>.observeStream(lifecycleOwner: LifecycleOwner, block: (T) -> Unit) {
    // Observers are added on the main thread; from any other thread the call is posted there
    if (ThreadUtils.isMainThread()) {
        observe(lifecycleOwner, Observer { block(it) })
    } else {
        // LiveData.observe throws off the main thread, so registration is posted and happens after
        // this function returns.
        MainThreadSchedulers.mainThread().scheduleDirect {
            observe(lifecycleOwner, Observer { block(it) })
        }
    }
}

/**
 * [block] runs at most once: the wrapping observer removes itself at the first non-null value.
 */
fun <T> Single<T>.observeOnce(lifecycleOwner: LifecycleOwner, block: (T) -> Unit) {
    val data = singleToLiveDataStream()
    val observer: (T) -> Unit = { block(it!!) }
    // Observers are added on the main thread; from any other thread the call is posted there
    if (ThreadUtils.isMainThread()) {
        data.observe(lifecycleOwner, ObserveOnceWrappedObserver1(data, observer))
    } else {
        MainThreadSchedulers.mainThread().scheduleDirect {
            data.observe(lifecycleOwner, ObserveOnceWrappedObserver1(data, observer))
        }
    }
}

fun LiveData<Any>.replay(): LiveData<Any> {
    // Each non-null source value becomes a new ReplayLiveData holding it, and switchMap detaches
    // the previous one.
    return switchMapLiveData(ReplayFunction)
}

fun LiveData<Any>.switchMapLiveData(observer: (Any) -> LiveData<Any>): LiveData<Any> {
    // A null source value maps to a null LiveData, which detaches the current source while the
    // result keeps its last value.
    return Transformations.switchMap(this) { newValue: Any? ->
        newValue?.let { observer.invoke(it) }
    }
}

/**
 * Creates a new LiveData connected to this flowable via [LiveDataReactiveStreams]. The returned
 * LiveData is connected to this flowable and its lifecycle such that it will only subscribe to this
 * flowable if the LiveData is in an active state and will unsubscribe if no longer active. This
 * creates a resource-safe way to treat an [Flowable] as [LiveData].
 *
 * When using this function, it is important that only [LifecycleOwner] instances are used where
 * necessary to minimize the risk of missing events. If responses must always be processed regardless
 * of lifecycle, consider using [observe]. Alternatively, consider using a [LiveDataStream]
 * as it handles many special cases which can lead to missing events.
 */
@Deprecated(
    "This implementation uses LiveDataReactiveStreams," +
        " which does not guarantee that all emitted events will be received",
    ReplaceWith("toLiveDataStream()"))
fun <T> Flowable<T>.flowableToLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.fromPublisher(this)
}

/**
 * Values whose error is set go to [onError] on the main thread and are dropped, so the LiveData
 * only receives data.
 */
fun <T> Flowable<T>.flowableResultToLiveData(onError: Consumer<Throwable>): LiveData<T> {
    return this.toResult()
        .observeOn(MainThreadSchedulers.mainThread())
        .doOnNext { result -> result.error?.let { onError.accept(it) } }
        .filter { it.error == null }
        .map { it.data }
        .flowableToLiveData()
}

/**
 * Creates a new LiveData connected to this flowable via [LiveDataReactiveStreams]. The returned
 * LiveData is connected to this flowable and its lifecycle such that it will only subscribe to this
 * flowable if the LiveData is in an active state and will unsubscribe if no longer active. This
 * creates a resource-safe way to treat an [Observable] as [LiveData].
 *
 * When using this function, it is important that only [LifecycleOwner] instances are used where
 * necessary to minimize the risk of missing events. If responses must always be processed regardless
 * of lifecycle, consider using [observe]. Alternatively, consider using a [LiveDataStream]
 * as it handles many special cases which can lead to missing events.
 */
@Deprecated(
    "This implementation uses LiveDataReactiveStreams," +
        " which does not guarantee that all emitted events will be received",
    ReplaceWith("toLiveDataStream()"))
/**
 * BUFFER keeps every emitted item until the LiveData takes it.
 */
fun <T> Observable<T>.observableToLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.fromPublisher(this.toFlowable(BackpressureStrategy.BUFFER))
}

/**
 * Values whose error is set go to [onError] on the main thread and are dropped, so the LiveData
 * only receives data.
 */
fun <T> Observable<T>.observableResultToLiveData(onError: Consumer<Throwable>): LiveData<T> {
    return this.toResult()
        .observeOn(MainThreadSchedulers.mainThread())
        .doOnNext { result -> result.error?.let { onError.accept(it) } }
        .filter { it.error == null }
        .map { it.data }
        .observableToLiveData()
}

/**
 * Creates a new LiveData connected to this single via [LiveDataReactiveStreams]. The returned
 * LiveData is connected to this single and its lifecycle such that it will only subscribe to this
 * single if the LiveData is in an active state and will unsubscribe if no longer active. This
 * creates a resource-safe way to treat an [Single] as [LiveData].
 *
 * When using this function, it is important that only [LifecycleOwner] instances are used where
 * necessary to minimize the risk of missing events. If responses must always be processed regardless
 * of lifecycle, consider using [observe]. Alternatively, consider using a [LiveDataStream]
 * as it handles many special cases which can lead to missing events.
 */
@Deprecated(
        "This implementation uses LiveDataReactiveStreams," +
            " which does not guarantee that all emitted events will be received",
        ReplaceWith("toLiveDataStream()"))
fun <T> Single<T>.singleToLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.fromPublisher(this.toFlowable())
}

/**
 * The stream subscribes only while the LiveData is active and cancels when it becomes inactive.
 */
fun <T> Flowable<T>.flowableToLiveDataStream(): LiveDataStream<T> {
    return LiveDataStream(this)
}

fun <T> Observable<T>.observableToLiveDataStream(): LiveDataStream<T> {
    // LATEST keeps only the newest undelivered value while downstream has no outstanding requests.
    return this.toFlowable(BackpressureStrategy.LATEST)
        .flowableToLiveDataStream()
}

fun <T> Single<T>.singleToLiveDataStream(): LiveDataStream<T> {
    // A Single yields at most one value, so observers see at most one change.
    return this.toFlowable()
        .flowableToLiveDataStream()
}
