package com.meetme.utils.rxjava

import io.reactivex.subjects.PublishSubject
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.wondrous.sns.data.rx.Result
import java.util.concurrent.TimeUnit

/**
 * Fires at once, then every second; share() lets all subscribers use one timer.
 */
val secondTicker: Observable<Unit> = Observable.interval(0, 1, TimeUnit.SECONDS)
        .map(ToUnit)
        .share()

/*
* Emit a Unit event
*/
fun PublishSubject<Unit>.emitUnit() {
    onNext(Unit)
}

/*
* Get just the Errors from an Observable<Result<T>>
*/
fun <T> Observable<Result<T>>.errorsOf(): Observable<Throwable> {
    return this
            .filter { !it.isSuccess }
            .map { it.error }
}

fun <T> Observable<Result<T>>.successData() : Observable<T> {
    return this
            .filter { it.isSuccess }
            .map { it.data }
}

/*
* Switch observables into the result of a block if the last value was true, else emit false
*/
fun Observable<Boolean>.switchIfBoolean(block: () -> Observable<Boolean>): Observable<Boolean> {
    // switchMap cancels the previous inner stream on each new value; false emits a single false.
    return switchMap { if (it) block() else Observable.just(false) }
}

/** Like [switchIfBoolean]: a true value switches to the block's stream, a false one emits false. */
fun Observable<Boolean>.switchIfBooleanTrue(block: () -> Observable<Boolean>): Observable<Boolean> =
    switchIfBoolean(block)

fun <T : Any?> Observable<Boolean>.switchIfTrue(block: () -> Observable<T>): Observable<T> {
    // A false value cancels any running block stream and emits nothing.
    return switchMap { if (it) block() else Observable.empty() }
}

fun <T : Any> justOrEmpty(nullable: T?): Observable<T> {
    return if (nullable != null) {
        Observable.just(nullable)
    } else {
        Observable.empty()
    }
}

fun <T : Any> Observable<T>.toResults(): Observable<Result<T>> {
    // An upstream error becomes one failed Result, then the stream completes instead of erroring.
    return this
            .map<Result<T>> { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
}

/**
 * Values become successful Results and an upstream error one failed Result, after which the
 * stream completes.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Observable<T>.toResult(): Observable<Result<T>> = this
        .map { Result.success(it as Any) as Result<T> }
        .onErrorReturn { Result.failure(it) }

@Suppress("UNCHECKED_CAST")
fun <T> Flowable<T>.toResult(): Flowable<Result<T>> = this
        .map { Result.success(it as Any) as Result<T> }
        .onErrorReturn { Result.failure(it) }

@Suppress("UNCHECKED_CAST")
fun <T> Single<T>.toResult(): Single<Result<T>> = this
        .map { Result.success(it as Any) as Result<T> }
        .onErrorReturn { Result.failure(it) }

/**
 * Combines the latest values of this and [other] with [combiner] whenever either emits.
 */
fun <T1 : Any, T2 : Any, R : Any> Observable<T1>.combineWith(other: Observable<T2>, combiner: (T1, T2) -> R): Observable<R> =
        Observable.combineLatest(this, other, CombineWithFunction(combiner))

fun <T: Any> Single<T>.toResultSingle() : Single<Result<T>> {
    return this
            .map<Result<T>> { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
}

fun justIfTrue(isTrue : Boolean?) : Observable<Boolean> {
    // Both null and false give an empty stream.
    return if (isTrue == true) {
        Observable.just(isTrue)
    } else {
        Observable.empty()
    }
}

fun CompositeDisposable.addDisposable(disposable: Disposable) {
    this.add(disposable)
}
