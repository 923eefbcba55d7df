/*
 * Pages a cursor-keyed list of users into the paging library, with subclasses supplying the fetch
 * through getUsers and every fetched page kept in a PagesCache shared with the factory.
 * loadInitial serves the cache straight away once it reports its end reached; otherwise it fetches
 * the first page, replaces the cache with it and reports progress to initialLoadListener.
 * loadAfter fetches with the page key, appends to the cache and reports to pageLoadListener
 * together with the new users. A failed load stores a retryAction that re-runs it with the same
 * params and callback, and retry() invokes it. Factory holds the cache, listeners and query so
 * that they outlive any single source.
 */
package io.wondrous.sns.userslist

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.NetworkState
import io.wondrous.sns.PagesCache
import io.wondrous.sns.Retryable
import io.wondrous.sns.data.model.userslist.AbsUserListItem

abstract class AbsUsersListDataSource<U : AbsUserListItem>(
    private val usersPagesCache: PagesCache<String, U>,
    private val query: String?,
    private val initialLoadListener: ((NetworkState) -> Unit)?,
    private val pageLoadListener: ((NetworkState, List<U>?) -> Unit)?
    ) :
    PageKeyedDataSource<String, U>(), Retryable {

    private val disposables = CompositeDisposable()

    // Repeats the last failed load
    private var retryAction: (() -> Unit)? = null

    override fun retry() {
        retryAction?.invoke()
    }

    /**
     * Clearing the disposables drops in-flight requests, so their callbacks never deliver results
     * into a source that has been invalidated.
     */
    override fun invalidate() {
        disposables.clear()
        super.invalidate()
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, U>
    ) {
        // Dropped on every new load, so a retry left over from an earlier failure cannot re-run
        // once a fresh load has started.
        retryAction = null
        val cache = usersPagesCache
        // A fully loaded cache is served from memory with no request; the previous key is null
        // because loadBefore never loads anything.
        if (cache.isEndReached()) {
            val list = cache.get()
            callback.onResult(list, null, cache.getNextKey())
            initialLoadListener?.invoke(NetworkState.SUCCESS_STATE)
        } else {
            initialLoadListener?.invoke(NetworkState.LOADING_STATE)
            // "0" is the cursor of the first page
            disposables.add(getUsers(params.requestedLoadSize, query, "0")
                .doOnSuccess { users ->
                    usersPagesCache.clear()
                    // The clear happens before the put, so pages from an earlier query or session
                    // are replaced by this first page; doOnSuccess runs before the subscriber, so
                    // getNextKey below already sees it.
                    usersPagesCache.put(users)
                }
                .subscribe(
                    { users ->
                        initialLoadListener?.invoke(NetworkState.SUCCESS_STATE)
                        callback.onResult(users, null, usersPagesCache.getNextKey())
                    },
                    { e -> onInitialError(e, params, callback) }
                ))
        }
    }

    /**
     * Left empty, so the list only grows forward from the first page.
     */
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, U>
    ) {
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, U>
    ) {
        retryAction = null
        pageLoadListener?.invoke(NetworkState.LOADING_STATE, null)

        // params.key is the next key read from the cache when the previous page was delivered.
        disposables.add(getUsers(params.requestedLoadSize, query, params.key)
            .doOnSuccess { users -> usersPagesCache.put(users) }
            .subscribe(
                { users ->
                    pageLoadListener?.invoke(NetworkState.SUCCESS_STATE, users)
                    callback.onResult(users, usersPagesCache.getNextKey())
                },
                { e -> onPageError(e, params, callback) }
            ))
    }

    private fun onInitialError(
        e: Throwable,
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, U>
    ) {
        initialLoadListener?.invoke(NetworkState.failed(e))
        // The closure keeps the original params and callback, so a retry reports to the same
        // paging request that failed.
        retryAction = {
            loadInitial(params, callback)
        }
    }

    private fun onPageError(
        e: Throwable,
        params: LoadParams<String>,
        callback: LoadCallback<String, U>
    ) {
        pageLoadListener?.invoke(NetworkState.failed(e), null)
        retryAction = {
            loadAfter(params, callback)
        }
    }

    /**
     * The cursor is "0" for the first page and a key taken from the cache for later pages.
     */
    abstract fun getUsers(pageSize: Int, query: String?, cursor: String): Single<List<U>>

    abstract class Factory<U : AbsUserListItem> : DataSource.Factory<String, U>() {
        // Created once per factory, so the pages survive invalidation of each data source.
        val pagesCache = PagesCache<String, U>()

        var initialLoadListener: ((NetworkState) -> Unit)? = null

        var pageLoadListener: ((NetworkState, List<U>?) -> Unit)? = null

        var query: String? = null
    }
}
