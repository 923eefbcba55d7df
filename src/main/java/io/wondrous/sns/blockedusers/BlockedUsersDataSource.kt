/*
 * Loads blocked users page by page for the Paging library, keyed by a string cursor, with an
 * optional name query. Successful loads are written to a shared PagesCache and reported to
 * listeners as loading, success or failure states. A failed load stores a closure that retry()
 * runs again. Factory builds each new source around the same cache, so a source created after
 * invalidation can serve cached pages unless reset() clears the cache first.
 */
package io.wondrous.sns.blockedusers

import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.NetworkState
import io.wondrous.sns.PagesCache
import io.wondrous.sns.Retryable
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.model.SnsBlockedUser

class BlockedUsersDataSource(
    private val repository: RelationsRepository,
    private val blockedUsersPagesCache: PagesCache<String, SnsBlockedUser>,
    private val query: String?,
    private val initialLoadListener: ((NetworkState) -> Unit)?,
    private val pageLoadListener: ((NetworkState) -> Unit)?
) : PageKeyedDataSource<String, SnsBlockedUser>(), Retryable {

    private val disposables = CompositeDisposable()
    /**
     * This is set only by a failed load and cleared when any load starts, so retry() repeats just
     * the most recent failure.
     */
    private var retryAction: (() -> Unit)? = null

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, SnsBlockedUser>
    ) {
        retryAction = null
        // When the cache reports its end is reached, the first page is served from the cached
        // users and cached next key without a request.
        if (blockedUsersPagesCache.isEndReached()) {
            callback.onResult(blockedUsersPagesCache.get(), null, blockedUsersPagesCache.getNextKey())
            initialLoadListener?.invoke(NetworkState.SUCCESS_STATE)
        } else {
            initialLoadListener?.invoke(NetworkState.LOADING_STATE)
            // The first page is always requested with the key "0".
            disposables.addDisposable(
                getBlockedUsers(
                    params.requestedLoadSize,
                    query,
                    "0"
                ).doOnSuccess {
                    // The cache is filled before the callback runs, so a source created later can
                    // reuse these users.
                    blockedUsersPagesCache.put(it.users)
                    blockedUsersPagesCache.setNextKey(it.nextPage)
                }.subscribe(
                    {
                        // There is no previous key, because loadBefore never loads anything.
                        callback.onResult(it.users, null, it.nextPage)
                        initialLoadListener?.invoke(NetworkState.SUCCESS_STATE)
                    },
                    { onInitialError(it, params, callback) }
                )
            )
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, SnsBlockedUser>
    ) {
        // Pages are only loaded forward
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, SnsBlockedUser>
    ) {
        // Each later page asks for requestedLoadSize users after params.key. A null nextPage in
        // the result tells the Paging library that no more pages follow.
        retryAction = null
        pageLoadListener?.invoke(NetworkState.LOADING_STATE)
        disposables.addDisposable(
            getBlockedUsers(params.requestedLoadSize, query, params.key).doOnSuccess {
                blockedUsersPagesCache.put(it.users)
                blockedUsersPagesCache.setNextKey(it.nextPage)
            }.subscribe(
                {
                    callback.onResult(it.users, it.nextPage)
                    pageLoadListener?.invoke(NetworkState.SUCCESS_STATE)
                },
                { onPageError(it, params, callback) }
            )
        )
    }

    fun getBlockedUsers(limit: Int, query: String?, next: String) =
        repository.getBlockedUsers(limit, query, next)

    private fun onInitialError(
        e: Throwable,
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, SnsBlockedUser>
    ) {
        // The retry reuses the original callback, so the result still reaches the same PagedList.
        retryAction = { loadInitial(params, callback) }
        initialLoadListener?.invoke(NetworkState.failed(e))
    }

    private fun onPageError(
        e: Throwable,
        params: LoadParams<String>,
        callback: LoadCallback<String, SnsBlockedUser>
    ) {
        retryAction = { loadAfter(params, callback) }
        pageLoadListener?.invoke(NetworkState.failed(e))
    }

    override fun invalidate() {
        // Pending requests are dropped first, so none of them can deliver results into a source
        // that has been invalidated.
        disposables.clear()
        super.invalidate()
    }

    override fun retry() {
        retryAction?.invoke()
    }

    class Factory(private val repository: RelationsRepository) : DataSource.Factory<String, SnsBlockedUser>() {

        var query: String? = null

        var initialLoadListener: ((NetworkState) -> Unit)? = null
        var pageLoadListener: ((NetworkState) -> Unit)? = null

        /**
         * One cache is shared by every source this factory creates.
         */
        private val pagesCache = PagesCache<String, SnsBlockedUser>()

        /** The next source loads from the first page again. */
        fun reset() = pagesCache.clear()

        /**
         * The query and listeners are read at creation time. A change to query therefore takes
         * effect only after the current source is invalidated.
         */
        override fun create(): DataSource<String, SnsBlockedUser> {
            return BlockedUsersDataSource(
                repository,
                pagesCache,
                query,
                initialLoadListener,
                pageLoadListener
            )
        }
    }
}
