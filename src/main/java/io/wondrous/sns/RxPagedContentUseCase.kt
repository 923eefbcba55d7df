/*
 * Rx counterpart of PaginationViewModel. It builds a shared stream of paged lists and routes the
 * factory's state listeners into subjects. It maps those subjects to two ContentState streams: one
 * for the first load and one for later pages. Callers push any value into invalidateSubject or
 * retrySubject to act on the current list's source. The two subscriptions made in init keep the
 * list stream connected until invalidateDisposable and retryDisposable are disposed.
 */
package io.wondrous.sns

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.util.extensions.isNetworkError
import kotlin.jvm.JvmOverloads

internal class RxPagedContentUseCase<Data : Any, Factory : PaginationDataSource.Factory<String, Data>> @JvmOverloads constructor(
        sourceFactory: Factory, pageSize: Int = 10) {

    /**
     * replay(1) with refCount shares one upstream among all subscribers and hands each new
     * subscriber the latest list. The upstream stops only when the last subscriber leaves.
     */
    val pagedList: Observable<PagedList<Data>>
    val contentState: Observable<ContentState>

    /**
     * A BehaviorSubject hands its latest state to late subscribers. The PublishSubject for page
     * states emits only to current subscribers, so earlier page states are lost to anyone who
     * subscribes afterwards.
     */
    val initialLoadStateSubject: BehaviorSubject<NetworkState>
    val pageLoadStateSubject: PublishSubject<NetworkState>
    val pageLoadNetworkState: Observable<ContentState>

    /**
     * The emitted value itself is ignored; each emission triggers one action.
     */
    val invalidateSubject: PublishSubject<Any>
    val invalidateDisposable: Disposable
    val retrySubject: PublishSubject<Any>
    val retryDisposable: Disposable

    init {
        if (pageSize < 1) {
            throw IllegalArgumentException("Page size must be a positive number")
        }
        // Same sizing as PaginationViewModel: a page size of 10 gives a prefetch distance of 20.
        var prefetchDistance = pageSize * 2
        if (prefetchDistance < 0) { // overflow
            prefetchDistance = pageSize * 3
        }
        if (pageSize == 0) {
            throw IllegalArgumentException("Placeholders and prefetch are the only ways to trigger loading of more data in the PagedList, so either placeholders must be enabled, or prefetch distance must be > 0.")
        }
        val builder = PagedList.Config.Builder().setPageSize(pageSize).setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(prefetchDistance).setEnablePlaceholders(false).build()
        if (sourceFactory == null) {
            throw IllegalArgumentException("DataSource.Factory must be provided")
        }

        // Paged lists are delivered on the main thread executor and built on the IO executor.
        val mainThreadExecutor = ArchTaskExecutor.getMainThreadExecutor()
        // The main-thread scheduler delivers lists, and the IO scheduler builds them and runs the
        // loads.
        val observeScheduler = Schedulers.from(mainThreadExecutor)
        val ioThreadExecutor = ArchTaskExecutor.getIOThreadExecutor()
        val subscribeScheduler = Schedulers.from(ioThreadExecutor)
        pagedList = RxPagedListBuilder(sourceFactory, builder).setNotifyScheduler(observeScheduler)
                .setFetchScheduler(subscribeScheduler).buildObservable()
                .observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler)
                .replay(1)
                .refCount()

        initialLoadStateSubject = BehaviorSubject.create<NetworkState>()
        pageLoadStateSubject = PublishSubject.create<NetworkState>()

        // The factory copies these into each source it creates, which happens once pagedList is
        // subscribed: invalidate/retry below subscribe it at once, on the IO thread, so they are
        // set first.
        sourceFactory.initialStateListener = { state: NetworkState ->
            initialLoadStateSubject.onNext(state)
        }
        sourceFactory.afterStateListener = { state: NetworkState ->
            pageLoadStateSubject.onNext(state)
        }

        // Passing a null list makes every page SUCCESS map to NO_LOADING, never CONTENT or
        // EMPTY_DATA. For example, LOADING, LOADING, SUCCESS emits LOADING, NO_LOADING, because
        // the repeated state is dropped.
        pageLoadNetworkState = pageLoadStateSubject
                .map { networkState -> toContentState(networkState, null) }
                .distinctUntilChanged()

        // Emits nothing until both a list and a first-load state exist. The subject replays the
        // latest state: the first load runs as soon as invalidate/retry below subscribe the list.
        contentState = Observable
                .combineLatest(pagedList, initialLoadStateSubject,
                        BiFunction<PagedList<Data>, NetworkState, ContentState> { list, state -> toContentState(state, list) })
                .distinctUntilChanged()

        invalidateSubject = PublishSubject.create<Any>()
        // withLatestFrom ignores requests made before the first list arrives. Invalidating the
        // source makes the builder emit a new list from a fresh source.
        invalidateDisposable = invalidateSubject
                .withLatestFrom(pagedList, BiFunction<Any, PagedList<Data>, PagedList<Data>> { _, list -> list })
                .subscribe { list -> list.dataSource.invalidate() }

        retrySubject = PublishSubject.create<Any>()
        // ofType drops sources that do not implement Retryable, so those requests do nothing.
        retryDisposable = retrySubject
                .withLatestFrom(pagedList, BiFunction<Any, PagedList<Data>, Any> { _, list -> list.dataSource })
                .ofType(Retryable::class.java)
                .subscribe { retryable -> retryable.retry() }
    }

    companion object {
        internal const val DEFAULT_INT = 0

        /**
         * Examples: FAILED whose error is not a network error gives ERROR, and SUCCESS with a
         * non-empty list gives CONTENT.
         */
        private fun toContentState(state: NetworkState, pagedList: PagedList<*>?): ContentState {
            return when (state.status) {
                NetworkState.Status.LOADING -> ContentState.LOADING
                NetworkState.Status.FAILED -> {
                    val error = state.error
                    if (error != null && error.isNetworkError()) ContentState.ERROR_NO_CONNECTION else ContentState.ERROR
                }
                NetworkState.Status.SUCCESS -> when {
                    pagedList === null -> ContentState.NO_LOADING
                    pagedList.isEmpty() -> ContentState.EMPTY_DATA
                    else -> ContentState.CONTENT
                }
                NetworkState.Status.CANCELED -> ContentState.NO_LOADING
            }
        }
    }
}
