/*
 * Adapts a page-keyed feed query to a paging-library data source with string keys and status
 * reporting. Subclasses supply only loadPage. fetchPage wraps it into a Result stream. loadInitial
 * and loadAfter block on the first Result, pass its items to the paging callback and publish
 * Loading, NotEmpty, Empty or Error. A set of delivered items is shared across loads so that later
 * pages drop repeats, and invalidate() clears it along with the filter subscription opened by
 * loadInitial.
 */
package io.wondrous.sns.feed2.datasource

import androidx.paging.PageKeyedDataSource
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatus
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.util.extensions.letBoth
import java.util.NoSuchElementException

abstract class AbsSnsDataSourceLiveFeed @JvmOverloads constructor(
    private val videoRepo: VideoRepository,
    searchRepository: SearchRepository? = null,
    rxTransformer: RxTransformer? = null,
    statusCallback: PaginationStatusDataSource.StatusCallback
) : PaginationStatusDataSource<String, LiveFeedItem>(statusCallback) {

    /**
     * May be null, and then loadInitial watches no filters; otherwise each value it emits makes
     * loadInitial's subscriber invalidate this source.
     */
    private val filtersObservable = letBoth(searchRepository, rxTransformer) { repository, transformer ->
        repository.clearFilters().compose(transformer.transformer<Unit>())
    }

    private var filtersDisposable: Disposable? = null

    /**
     * Items already passed to the paging callback: loadInitial seeds the set, and loadAfter both
     * reads and extends it.
     */
    private val seenItems = mutableSetOf<LiveFeedItem>()

    /**
     * Disposes the filter subscription and empties the seen set before the base invalidation runs.
     */
    final override fun invalidate() {
        filtersDisposable?.dispose()
        filtersDisposable = null
        seenItems.clear()
        super.invalidate()
    }

    private var pageKey: String? = null

    override fun loadInitial(params: PageKeyedDataSource.LoadInitialParams<String>, callback: PageKeyedDataSource.LoadInitialCallback<String, LiveFeedItem>) {
        publishStatus(PaginationStatus.Loading)
        // A second loadInitial on the same source throws here unless invalidate() has reset the
        // subscription.
        if (filtersDisposable != null) {
            throw IllegalStateException("loadInitial(): SearchFilters is already being observed.")
        }

        filtersObservable?.subscribe({ invalidate() }, { publishStatus(PaginationStatus.Error(it)) })
            ?.let { filtersDisposable = it }

        // Blocks the calling thread until the first Result arrives; fetchPage has already turned
        // an empty or failing load into a failure Result.
        when (val result = fetchPage(videoRepo, DEFAULT_PAGE, params.requestedLoadSize).blockingFirst()) {
            is Result.Success -> {
                // A returned cursor of "0" is reported as an error and the callback is not called,
                // so cursor "20" delivers the items with "20" as the next key, but cursor "0"
                // leaves the list without initial data.
                if (DEFAULT_PAGE == result.value.cursor) {
                    publishStatus(PaginationStatus.Error(IllegalStateException("ScoredCollection returned score=0 after loadInitial")))
                } else {
                    seenItems.addAll(result.value.items)
                    callback.onResult(result.value.items, null, result.value.cursor)
                    if (result.value.items.isNotEmpty()) {
                        publishStatus(PaginationStatus.NotEmpty)
                    } else {
                        publishStatus(PaginationStatus.Empty)
                    }
                }
            }
            else -> {
                publishStatus(PaginationStatus.Error(result.error))
            }
        }
    }

    final override fun loadBefore(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, LiveFeedItem>) {
        // no-op
    }

    final override fun loadAfter(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, LiveFeedItem>) {
        when (val pageKey = params.key) {
            // Key "0" belongs only to loadInitial; here it gives an error status and the callback
            // is left uncalled.
            DEFAULT_PAGE -> publishStatus(PaginationStatus.Error(IllegalArgumentException("Trying to fetch the initial page from loadAfter()")))
            else -> {
                when (val result = fetchPage(videoRepo, pageKey, params.requestedLoadSize).blockingFirst()) {
                    is Result.Success -> {
                        // Skip items already delivered by earlier pages
                        val filteredItems = result.value.items.filter { item -> !seenItems.contains(item) }
                        // Example: with seen {A, B}, a page [B, C] delivers [C] and seen becomes
                        // {A, B, C}; a page of only repeats delivers an empty list but still
                        // passes on its cursor.
                        seenItems.addAll(filteredItems)
                        callback.onResult(filteredItems, result.value.cursor)
                    }
                    else -> publishStatus(PaginationStatus.Error(result.error))
                }
            }
        }
    }

    /**
     * Each page becomes a success, a stream that completes without a value becomes a
     * NoSuchElementException failure, and an error becomes a failure, so callers get a Result
     * instead of onError.
     */
    fun fetchPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Result<Page<LiveFeedItem>>> {
        return loadPage(repo, pageKey, pageSize)
            .map<Result<Page<LiveFeedItem>>> { Result.success(it) }
            .switchIfEmpty(Flowable.just(Result.failure(NoSuchElementException("Result is empty"))))
            .onErrorResumeNext { error: Throwable -> Flowable.just(Result.failure(error)) }
    }

    abstract fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>>

    companion object {
        // Key of the first page: loadInitial requests it, loadAfter refuses it, and loadInitial
        // rejects it as a returned cursor.
        const val DEFAULT_PAGE = "0"

        /**
         * The feed's page of a page of broadcasts with their metadata, as [VideoRepository]'s feed
         * queries answer.
         */
        @JvmStatic
        fun toFeedPage(page: Any?): Page<LiveFeedItem> {
            // The casts throw ClassCastException unless page is a Page of MetadataItem; thrown
            // inside a map step, that reaches fetchPage as a failure Result.
            val videos = page as Page<*>
            return Page(videos.items.map { item ->
                val video = item as MetadataItem
                UserVideoFeedItem(video.broadcast, video.metadata)
            }, videos.cursor)
        }
    }
}
