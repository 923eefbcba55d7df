package com.meetme.util.androidx.lifecycle

import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.toLiveData as publisherToLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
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
    @Suppress("UNCHECKED_CAST")
    return map { newValue: Any? ->
        newValue?.let { observer.invoke(it) }
    } as LiveData<Any>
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

/**
 * As [observe], but an error of the stream ends the observation instead of throwing on the main
 * thread (a LiveData stream does not take errors).
 */
fun <T> Observable<T>.observeWithErrorHandling(lifecycleOwner: LifecycleOwner, block: (T) -> Unit) =
    onErrorResumeNext(Observable.empty()).observe(lifecycleOwner, block)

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
        AndroidSchedulers.mainThread().scheduleDirect {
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
        data.observe(lifecycleOwner, ObserveOnceObserver(data, observer))
    } else {
        AndroidSchedulers.mainThread().scheduleDirect {
            data.observe(lifecycleOwner, ObserveOnceObserver(data, observer))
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
    return switchMap { newValue: Any? ->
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
    return publisherToLiveData()
}

/**
 * Values whose error is set go to [onError] on the main thread and are dropped, so the LiveData
 * only receives data.
 */
fun <T> Flowable<T>.flowableResultToLiveData(onError: Consumer<Throwable>): LiveData<T> {
    return this.toResult()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { result -> result.error?.let { onError.accept(it) } }
        .filter { it.error == null }
        .map { @Suppress("UNCHECKED_CAST") (it.data as T) }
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
    return toFlowable(BackpressureStrategy.BUFFER).publisherToLiveData()
}

/**
 * Values whose error is set go to [onError] on the main thread and are dropped, so the LiveData
 * only receives data.
 */
fun <T> Observable<T>.observableResultToLiveData(onError: Consumer<Throwable>): LiveData<T> {
    return this.toResult()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { result -> result.error?.let { onError.accept(it) } }
        .filter { it.error == null }
        .map { @Suppress("UNCHECKED_CAST") (it.data as T) }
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
    return toFlowable().publisherToLiveData()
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

fun <T> Observable<T>.toLiveData(): LiveData<T> = observableToLiveData()

fun <T> Flowable<T>.toLiveData(): LiveData<T> = flowableToLiveData()

fun <T> Observable<T>.toLiveDataStream(): LiveDataStream<T> = observableToLiveDataStream()

fun <T> Flowable<T>.toLiveDataStream(): LiveDataStream<T> = flowableToLiveDataStream()

/**
 * The functions of this file for callers that name them through [LiveDataUtils], the source first:
 * `LiveDataUtils.observe(viewModel.title, viewLifecycleOwner) { ... }`.
 */
@Suppress("DEPRECATION")
object LiveDataUtils {

    fun <T> observe(source: Observable<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun <T> observe(source: Flowable<T>, owner: LifecycleOwner, block: (T) -> Unit) =
        source.flowableToLiveDataStream().observeStream(owner) { block(it!!) }

    fun <T> observe(source: Single<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun observe(source: Completable, owner: LifecycleOwner, onComplete: () -> Unit) = source.observe(owner, onComplete)

    fun <T> observe(source: LiveData<T>, owner: LifecycleOwner, block: (T) -> Unit) =
        source.observe(owner, Observer { block(it) })

    fun <T> observeObservable(source: Observable<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun <T> observeNonNull(source: Observable<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun <T> observeOn(source: Observable<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun <T> observeOnLifeCycle(source: Observable<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun <T> observeSingle(source: Single<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observe(owner, block)

    fun <T> observeSingleOnce(source: Single<T>, owner: LifecycleOwner, block: (T) -> Unit) = source.observeOnce(owner, block)

    fun observeCompletable(source: Completable, owner: LifecycleOwner, onComplete: () -> Unit) = source.observe(owner, onComplete)

    fun <T> toLiveData(source: Observable<T>): LiveData<T> = source.observableToLiveData()

    fun <T> toLiveData(source: Flowable<T>): LiveData<T> = source.flowableToLiveData()

    fun <T> observableToLiveData(source: Observable<T>): LiveData<T> = source.observableToLiveData()

    fun <T> flowableToLiveData(source: Flowable<T>): LiveData<T> = source.flowableToLiveData()

    fun <T> rxSingleLiveData(source: Single<T>): LiveData<T> = source.singleToLiveData()

    fun <T> toLiveDataStream(source: Observable<T>): LiveDataStream<T> = source.observableToLiveDataStream()

    fun <T> toLiveDataStream(source: Flowable<T>): LiveDataStream<T> = source.flowableToLiveDataStream()

    @JvmName("observableToLiveDataStreamExt")
    fun <T> Observable<T>.toLiveDataStream(): LiveDataStream<T> = observableToLiveDataStream()

    @JvmName("flowableToLiveDataStreamExt")
    fun <T> Flowable<T>.toLiveDataStream(): LiveDataStream<T> = flowableToLiveDataStream()

    fun <T> observableToLiveDataStream(source: Observable<T>): LiveDataStream<T> = source.observableToLiveDataStream()

    fun <X, Y> mapLiveData(source: LiveData<X>, transform: (X) -> Y): LiveData<Y> = source.map(transform)

    fun <X, Y> map(source: LiveData<X>, transform: (X) -> Y): LiveData<Y> = source.map(transform)

    fun <X, Y> switchMapLiveData(source: LiveData<X>, transform: (X) -> LiveData<Y>?): LiveData<Y> = source.switchMap(transform)

    fun <X, Y> switchMap(source: LiveData<X>, transform: (X) -> LiveData<Y>?): LiveData<Y> = source.switchMap(transform)
}
