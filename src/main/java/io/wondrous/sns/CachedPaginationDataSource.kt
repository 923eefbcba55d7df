/*
 * Adds a page cache to a paginated data source: each page delivered through the initial or
 * after-load callbacks is appended to the PagesCache, and its next key is stored before the Paging
 * callback sees it. When the cache reports its end reached, loadInitial serves everything cached
 * in one result without calling the base loader. The Factory owns one PagesCache and hands it to
 * every source it creates, so the cache outlives source invalidation until something clears it.
 */
package io.wondrous.sns

import androidx.annotation.NonNull
import androidx.paging.PageKeyedDataSource

abstract class CachedPaginationDataSource<Key : Any, Data : Any, Page : Any> constructor(@NonNull pagesCache: PagesCache<Key, Data>) :
    PaginationDataSource<Key, Data, Page>() {
    val pagesCache: PagesCache<Key, Data>

    /**
     * Caches the page and its adjacent key, then forwards the same arguments unchanged.
     */
    inner class CachedLoadCallback(
        @NonNull private val callback: PageKeyedDataSource.LoadCallback<Key, Data>
    ) : PageKeyedDataSource.LoadCallback<Key, Data>() {
        override fun onResult(data: List<Data>, adjacentPageKey: Key?) {
            pagesCache.put(data)
            pagesCache.setNextKey(adjacentPageKey)
            callback.onResult(data, adjacentPageKey)
        }
    }

    override fun loadAfter(
        @NonNull params: PageKeyedDataSource.LoadParams<Key>,
        @NonNull callback: PageKeyedDataSource.LoadCallback<Key, Data>
    ) {
        super.loadAfter(params, CachedLoadCallback(callback))
    }

    override fun loadInitial(
        @NonNull params: PageKeyedDataSource.LoadInitialParams<Key>,
        @NonNull callback: PageKeyedDataSource.LoadInitialCallback<Key, Data>
    ) {
        // Example: after pages of 20 items have ended, the cache holds 40 items, so the callback
        // gets all 40 at once with no previous key and the stored next key, and listeners are told
        // the load succeeded. retryAction is cleared because this path makes no request.
        if (pagesCache.isEndReached()) {
            retryAction = null
            val data: List<Data> = pagesCache.get()
            callback.onResult(data, null, pagesCache.getNextKey())
            afterStateListener?.invoke(NetworkState.SUCCESS_STATE)
        } else {
            super.loadInitial(params, CachedLoadInitialCallback(callback))
        }
    }

    inner class CachedLoadInitialCallback(
        @NonNull private val callback: PageKeyedDataSource.LoadInitialCallback<Key, Data>
    ) : PageKeyedDataSource.LoadInitialCallback<Key, Data>() {
        override fun onResult(data: List<Data>, previousPageKey: Key?, nextPageKey: Key?) {
            pagesCache.put(data)
            pagesCache.setNextKey(nextPageKey)
            callback.onResult(data, previousPageKey, nextPageKey)
        }

        /**
         * The positioned variant caches the same way and passes position and totalCount through
         * untouched.
         */
        override fun onResult(data: List<Data>, position: Int, totalCount: Int, previousPageKey: Key?, nextPageKey: Key?) {
            pagesCache.put(data)
            pagesCache.setNextKey(nextPageKey)
            callback.onResult(data, position, totalCount, previousPageKey, nextPageKey)
        }
    }

    abstract class Factory<Key : Any, Data : Any> : PaginationDataSource.Factory<Key, Data>() {
        @NonNull
        val pagesCache: PagesCache<Key, Data> = PagesCache()

        @NonNull
        override fun createSource(): PaginationDataSource<Key, Data, *> {
            return createSource(pagesCache)
        }

        @NonNull
        abstract fun createSource(@NonNull pagesCache: PagesCache<Key, Data>): CachedPaginationDataSource<Key, Data, *>
    }

    init {
        this.pagesCache = pagesCache
    }
}
