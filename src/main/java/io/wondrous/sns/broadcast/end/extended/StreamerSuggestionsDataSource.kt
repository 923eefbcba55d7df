/*
 * Supplies pages of recommended videos for the streamer suggestions list through
 * CachedPaginationDataSource. Each fetch first reads the current search filters, then requests the
 * given page index with those filters. It returns the first page emitted as a Single. Factory
 * builds a new source around whatever cache it is given.
 */
package io.wondrous.sns.broadcast.end.extended

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page

internal class StreamerSuggestionsDataSource(
    private val repository: VideoRepository,
    private val searchRepository: SearchRepository,
    cache: PagesCache<String, MetadataItem>
) : CachedPaginationDataSource<String, MetadataItem, Page<MetadataItem>>(cache) {

    /**
     * Returns null for every page.
     */
    override fun getNextKey(page: Page<MetadataItem>): String? = null
    override fun getItems(page: Page<MetadataItem>): List<MetadataItem> = page.items

    /**
     * pageKey is not passed on; only the page index decides what is requested.
     */
    override fun fetchPageSingle(page: Int, pageKey: String): Single<Page<MetadataItem>> {
        return fetchPage(page)
    }

    /**
     * firstOrError ends the chain after the first filters emission yields one page; if the stream
     * completes without emitting, the Single fails with NoSuchElementException.
     */
    override fun fetchPage(pageIndex: Int): Single<Page<MetadataItem>> {
        return searchRepository.getFilters()
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { filters -> repository.observeRecommendedVideos(pageIndex, filters, "") as Flowable<Page<MetadataItem>> }
            .firstOrError()
    }

    companion object {
        /**
         * Page indexes start at zero.
         */
        const val INITIAL_PAGE = 0
    }

    internal class Factory(
        private val repository: VideoRepository,
        private val searchRepository: SearchRepository


    ) : CachedPaginationDataSource.Factory<String, MetadataItem>() {
        /**
         * Each call builds a new source that shares the factory's repositories.
         */
        override fun createSource(cache: PagesCache<String, MetadataItem>) =
            StreamerSuggestionsDataSource(repository, searchRepository, cache)
    }
}
