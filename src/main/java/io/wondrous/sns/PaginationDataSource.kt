/*
 * Base class for paged data sources backed by Rx Singles. Subclasses supply fetchPage for the
 * first page and fetchPageSingle for keyed later pages, and getItems and getNextKey split a loaded
 * page into its rows and the key for the following page. loadInitial blocks until the first page
 * arrives, and loadAfter loads on the IO scheduler. Both report progress through listeners that
 * Factory.create copies in. A failed loadAfter keeps a closure that retry() reruns. loadBefore
 * loads nothing, so lists only grow forward.
 */
package io.wondrous.sns

import androidx.annotation.CallSuper
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.rx.Result

abstract class PaginationDataSource<Key : Any, Data : Any, Page : Any> : PageKeyedDataSource<Key, Data>(), Retryable {

    /**
     * Holds the loadAfter subscriptions so that invalidate can cancel the ones still pending.
     */
    private val disposables = CompositeDisposable()
    /**
     * A null listener means that state is simply not reported.
     */
    internal var afterStateListener: ((NetworkState) -> kotlin.Unit)? = null
    internal var initialStateListener: ((NetworkState) -> kotlin.Unit)? = null

    /**
     * Only a failed loadAfter sets this, and every load clears it first. So retry() after a
     * success, or after a failed initial load, does nothing.
     */
    internal var retryAction: (() -> kotlin.Unit)? = null

    final override fun retry() {
        retryAction?.invoke()
    }

    final override fun invalidate() {
        // Disposing the pending loads first means their callbacks never deliver results to a
        // source that has already been invalidated.
        disposables.clear()
        super.invalidate()
    }

    // Loads the following page asynchronously; a failure keeps a retry action.
    @CallSuper
    override fun loadAfter(params: LoadParams<Key>, callback: LoadCallback<Key, Data>) {
        retryAction = null
        afterStateListener?.invoke(NetworkState.LOADING_STATE)

        // The result and error handlers run on an IO thread, so listeners receive states off the
        // main thread.
        val loadAfterDisposable = fetchPageSingle(params.requestedLoadSize, params.key)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { retryAction = null }
                .subscribe(
                        { page ->
                            val items = getItems(page)
                            // A null next key tells the paging library that there are no more
                            // pages, so loadAfter is not called again.
                            callback.onResult(items, getNextKey(page))
                            afterStateListener?.invoke(NetworkState.SUCCESS_STATE)
                        },
                        { error ->
                            retryAction = { loadAfter(params, callback) }
                            afterStateListener?.invoke(NetworkState.failed(error))
                        }
                )
        disposables.addDisposable(loadAfterDisposable)
    }

    @CallSuper
    final override fun loadBefore(params: LoadParams<Key>, callback: LoadCallback<Key, Data>) {
        // Earlier pages are never requested, and the callback is left uncalled.
        retryAction = null
    }

    // Loads the first page synchronously.
    @CallSuper
    override fun loadInitial(params: LoadInitialParams<Key>, callback: LoadInitialCallback<Key, Data>) {
        retryAction = null
        initialStateListener?.invoke(NetworkState.LOADING_STATE)
        // The first page takes no key; the key for the second page comes from getNextKey of this
        // page.
        val pageSingle = fetchPage(params.requestedLoadSize)
        // Converting errors into a failed Result keeps blockingGet from throwing; the call blocks
        // the calling thread until the Single finishes.
        val result = pageSingle.map<Result<Page>> { page -> Result.success(page) }
                .onErrorReturn { error -> Result.failure(error) }
                .blockingGet()
        if (result is Result.Success<*>) {
            @Suppress("UNCHECKED_CAST")
            val page = result.data as Page
            val items = getItems(page)
            // The null previous key marks that nothing exists before the first page.
            callback.onResult(items, null, getNextKey(page))
            initialStateListener?.invoke(NetworkState.SUCCESS_STATE)
        } else {
            // requireNotNull throws IllegalArgumentException if the failed result carries no
            // error.
            initialStateListener?.invoke(NetworkState.failed(requireNotNull(result.error)))
        }
    }

    abstract fun fetchPage(requestedLoadSize: Int): Single<Page>

    abstract fun getNextKey(page: Page): Key?

    abstract fun fetchPageSingle(requestedLoadSize: Int, key: Key): Single<Page>

    abstract fun getItems(page: Page): List<Data>

    abstract class Factory<T : Any, R : Any> : DataSource.Factory<T, R>() {

        internal var afterStateListener: ((NetworkState) -> kotlin.Unit)? = null
        internal var initialStateListener: ((NetworkState) -> kotlin.Unit)? = null

        // The listeners are copied when each source is created, so a listener changed later
        // reaches only sources created after the change.
        final override fun create(): DataSource<T, R> {
            val source = createSource()
            source.initialStateListener = initialStateListener
            source.afterStateListener = afterStateListener
            return source
        }

        abstract fun createSource(): PaginationDataSource<T, R, *>
    }
}
