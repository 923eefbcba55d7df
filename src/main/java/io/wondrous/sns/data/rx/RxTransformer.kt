/*
 * Applies one pair of schedulers to every RxJava stream type. Subscription, and so the upstream
 * work, runs on the work scheduler, and each emission, error and completion is delivered on the
 * result scheduler. Every facade method returns a SchedulersTransformer built by the open
 * composeSchedulers, so overriding that one method (for example with an immediate scheduler in
 * tests) changes all the aliases at once. The constructor defaults are the io scheduler and the
 * Android main-thread scheduler.
 */
package io.wondrous.sns.data.rx

import android.util.Log
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * The stream transformers the live library's view models compose: work is subscribed on the io
 * scheduler and results are observed on the main thread.
 */
open class RxTransformer(
    private val workScheduler: Scheduler = Schedulers.io(),
    private val resultScheduler: Scheduler = AndroidSchedulers.mainThread()
) {

    /**
     * One transformer for every stream type (Observable, Flowable, Single, Maybe, Completable).
     */
    open fun <T> composeSchedulers(): SchedulersTransformer<T> = SchedulersTransformer(workScheduler, resultScheduler)

    /**
     * Each alias below delegates to composeSchedulers and builds a new transformer per call, so
     * all of them behave the same whatever stream type their name mentions.
     */
    fun <T> composeObservableSchedulers(): SchedulersTransformer<T> = composeSchedulers()

    fun <T> composeSingleSchedulers(): SchedulersTransformer<T> = composeSchedulers()

    fun <T> composeSingle(): SchedulersTransformer<T> = composeSchedulers()

    fun <T> singleTransformer(): SchedulersTransformer<T> = composeSchedulers()

    fun <T> singleToSingleOnMain(): SchedulersTransformer<T> = composeSchedulers()

    fun <T> transformer(): SchedulersTransformer<T> = composeSchedulers()

    /**
     * The completable aliases fix the type argument to Any because CompletableTransformer has no
     * type parameter. Only the Completable overload of apply is reached through them.
     */
    fun composeCompletable(): CompletableTransformer = composeSchedulers<Any>()

    fun composeCompletableSchedulers(): CompletableTransformer = composeSchedulers<Any>()

    fun completableSchedulers(): CompletableTransformer = composeSchedulers<Any>()

    fun completableToSingleOnMain(): CompletableTransformer = composeSchedulers<Any>()

    /**
     * Logs each error of the stream and passes it on unchanged.
     */
    fun <T> errorLogger(): ObservableTransformer<T, T> =
        ObservableTransformer { upstream -> upstream.doOnError { Log.w(TAG, "Stream failed", it) } }

    /**
     * Implements all five transformer interfaces so one instance can be passed to compose on any
     * stream type. Kotlin picks the apply overload from the upstream's static type.
     */
    class SchedulersTransformer<T>(
        private val subscribeOn: Scheduler,
        private val observeOn: Scheduler
    ) : ObservableTransformer<T, T>, FlowableTransformer<T, T>, SingleTransformer<T, T>,
        MaybeTransformer<T, T>, CompletableTransformer {

        /**
         * The position of subscribeOn does not change where subscription happens. observeOn placed
         * last makes everything downstream of compose run on the result scheduler.
         */
        override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.subscribeOn(subscribeOn).observeOn(observeOn)

        override fun apply(upstream: Flowable<T>): Publisher<T> =
            upstream.subscribeOn(subscribeOn).observeOn(observeOn)

        override fun apply(upstream: Single<T>): SingleSource<T> =
            upstream.subscribeOn(subscribeOn).observeOn(observeOn)

        override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream.subscribeOn(subscribeOn).observeOn(observeOn)

        override fun apply(upstream: Completable): CompletableSource =
            upstream.subscribeOn(subscribeOn).observeOn(observeOn)
    }

    private companion object {
        const val TAG = "RxTransformer"
    }
}
