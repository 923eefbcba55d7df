/*
 * Loads pages of popular videos for a cached, paged list, gated on a switch from the live config.
 * Both fetch methods wait on the shared isSuggestionsEnabled stream until it emits true. They then
 * take the latest search filters, ask VideoRepository for popular videos with them, and return the
 * first page that arrives. The opening request uses an empty key, and later ones use the cursor
 * that getNextKey takes from the previous page. Factory wraps the cache it is handed in a new
 * SuggestionsDataSource with the same repositories.
 */
package io.wondrous.sns.broadcast.end.viewer.datasource

import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.BackpressureStrategy.LATEST
import io.wondrous.sns.CachedPaginationDataSource
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page

import io.reactivex.schedulers.Schedulers

class SuggestionsDataSource(
        private val repository: VideoRepository,
        private val searchRepository: SearchRepository,
        configRepository: ConfigRepository,
        cache: PagesCache<String, MetadataItem>
) : CachedPaginationDataSource<String, MetadataItem, Page<MetadataItem>>(cache) {

    /**
     * startWith(false) gives subscribers a value before config arrives, and the fetch chains
     * filter it out. share() lets concurrent fetches reuse one config subscription. If the config
     * stream completes without ever mapping to true, firstOrError in the fetches signals
     * NoSuchElementException.
     */
    private val isSuggestionsEnabled: Flowable<Boolean> = configRepository.getLiveConfig()
            .toFlowable(LATEST)
            .subscribeOn(Schedulers.io())
            .map { it.getBroadcastEndConfig().suggestionsEnabled }
            .startWith(false)
            .share()

    class Factory(
            private val repository: VideoRepository,
            private val searchRepository: SearchRepository,
            private val configRepository: ConfigRepository
    ) : CachedPaginationDataSource.Factory<String, MetadataItem>() {

        override fun createSource(cache: PagesCache<String, MetadataItem>): CachedPaginationDataSource<String, MetadataItem, Page<MetadataItem>> {
            return SuggestionsDataSource(
                    repository = repository,
                    searchRepository = searchRepository,
                    configRepository = configRepository,
                    cache = cache
            )
        }

    }

    /**
     * switchMap drops an earlier popular-videos request when newer filters or flags arrive before
     * it emits. firstOrError then ends the chain at the first page, so later repository emissions
     * are ignored.
     */
    override fun fetchPageSingle(pageSize: Int, pageKey: String): Single<Page<MetadataItem>> {
        return isSuggestionsEnabled
                .filter { it }
                .switchMap { searchRepository.getFilters().toFlowable(LATEST) }
                .switchMap { repository.observePopularVideos(pageSize, it, pageKey) as Flowable<Page<MetadataItem>> }
                .firstOrError()
    }

    /**
     * Runs the same chain as fetchPageSingle, but it passes an empty string as the page key
     * instead of a cursor.
     */
    override fun fetchPage(requestedPageSize: Int): Single<Page<MetadataItem>> {
        return isSuggestionsEnabled
                .filter { it }
                .switchMap { searchRepository.getFilters().toFlowable(LATEST) }
                .switchMap { repository.observePopularVideos(requestedPageSize, it, "") as Flowable<Page<MetadataItem>> }
                .firstOrError()
    }

    /**
     * The page's own cursor becomes the key for the next fetchPageSingle call. It is nullable, as
     * the signature allows.
     */
    override fun getNextKey(page: Page<MetadataItem>): String? {
        return page.cursor
    }

    override fun getItems(page: Page<MetadataItem>): List<MetadataItem> {
        return page.items
    }
}
