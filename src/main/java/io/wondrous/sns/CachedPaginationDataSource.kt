package io.wondrous.sns

import androidx.annotation.NonNull
import paging.PageKeyedSource

/**
 * Wraps the load callbacks so every page delivered through them is also stored in pagesCache,
 * together with its next key.
 */
abstract class CachedPaginationDataSource<Key : Any, Data : Any, Page : Any> constructor(@NonNull pagesCache: PagesCache<Key, Data>) :
    PaginationDataSource<Key, Data, Page>() {
    val pagesCache: PagesCache<Key, Data>

    inner class CachedLoadCallback(
        @NonNull private val callback: PageKeyedSource.LoadCallback<Key, Data>
    ) : PageKeyedSource.LoadCallback<Key, Data>() {
        override fun onResult(k: Key?, data: List<Data>) {
            // The cache is updated before the wrapped callback runs, so code reacting to the
            // result already sees the new page and key.
            pagesCache.put(data)
            pagesCache.nextKey = k
            callback.onResult(k, data)
        }
    }

    override fun loadAfter(
        @NonNull params: PageKeyedSource.LoadParams<Key>,
        @NonNull callback: PageKeyedSource.LoadCallback<Key, Data>
    ) {
        super.loadAfter(params, CachedLoadCallback(callback))
    }

    override fun loadInitial(
        @NonNull params: PageKeyedSource.LoadInitialParams<Key>,
        @NonNull callback: PageKeyedSource.LoadInitialCallback<Key, Data>
    ) {
        // Once the end is reached, the initial load is served from memory. No super load runs,
        // retry is cleared and success is reported at once.
        if (pagesCache.isEndReached) {
            retryAction = null
            val data: List<Data> = pagesCache.get()
            callback.onResult(pagesCache.nextKey, data)
            afterStateListener?.invoke(NetworkState.SUCCESS_STATE)
        } else {
            super.loadInitial(params, CachedLoadInitialCallback(callback))
        }
    }

    inner class CachedLoadInitialCallback(
        @NonNull private val callback: PageKeyedSource.LoadInitialCallback<Key, Data>
    ) : PageKeyedSource.LoadInitialCallback<Key, Data>() {
        override fun onResult(k: Key?, data: List<Data>) {
            pagesCache.put(data)
            pagesCache.nextKey = k
            callback.onResult(k, data)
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
