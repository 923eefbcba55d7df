/*
 * Builds the discover feed: each page is requested with the first live config and search filters
 * available, then every discover section is flattened into feed items. This source passes its
 * search repository and transformer to the base class, so a filter-clear emission invalidates it.
 * The Factory builds a new source on each createDataSource call, reading the current location and
 * taking a new use case from its provider each time.
 */
package io.wondrous.sns.feed2.datasource

import android.location.Location
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.model.discover.DiscoverLayoutType
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.feed2.model.DiscoverFeedHeaderFeedItem
import io.wondrous.sns.feed2.model.DiscoverFeedMarqueeItem
import io.wondrous.sns.location.SnsLocationManager
import javax.inject.Inject
import javax.inject.Provider
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.discover.DiscoverItem
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.datasource.usecase.DiscoverFeedDataSourceUseCase
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.feed2.model.LiveFeedItem

class SnsDataSourceLiveFeedDiscover constructor(
    private val configRepository: ConfigRepository,
    private val location: Location?,
    private val searchRepository: SearchRepository,
    private val discoverFeedDataSourceUseCase: DiscoverFeedDataSourceUseCase,
    rxTransformer: RxTransformer,
    videoRepo: VideoRepository,
    callback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    private var initialized: Boolean = false

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // combineLatest waits until both streams have emitted, and take(1) keeps only that first
        // pair, so a later config or filter change does not refetch this page; of the config's
        // tabs, only LiveFeedTab entries are sent with the key.
        return Observable.combineLatest(
            configRepository.getLiveConfig(),
            searchRepository.getFilters(),
            BiFunction { config: LiveConfig, filters: SnsSearchFilters -> config to filters }
        )
            .take(1)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap { (config, filters) ->
                repo.getDiscoverFeed(config.getFeedTabs().filterIsInstance<LiveFeedTab>(), pageKey, filters)
                    .map { page -> Page(page.items.flatMap(::toSectionItems), page.cursor) }
            }
    }

    /** A marquee section is one row of its broadcasts; a feed section is its header, then its cards. */
    private fun toSectionItems(item: DiscoverItem): List<LiveFeedItem> = when (item.layoutType) {
        // Example: a marquee section of three broadcasts becomes one item, while a feed section of
        // three becomes four items, the header followed by three cards.
        DiscoverLayoutType.MARQUEE -> listOf(DiscoverFeedMarqueeItem(item.cardType, item.title, item.source, toFeedItems(item)))
        DiscoverLayoutType.FEED -> listOf(DiscoverFeedHeaderFeedItem(item.title, item.source)) + toFeedItems(item)
    }

    class Factory @Inject constructor(
        private val videoRepo: VideoRepository,
        private val configRepository: ConfigRepository,
        private val location: SnsLocationManager,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val discoverFeedDataSourceUseCaseProvider: Provider<DiscoverFeedDataSourceUseCase>
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            // Location is read once here, so a source keeps the position it had when it was
            // created.
            return SnsDataSourceLiveFeedDiscover(configRepository, location.getLocation(), searchRepository, discoverFeedDataSourceUseCaseProvider.get(), rxTransformer, videoRepo, callback)
        }
    }

    companion object {
        @JvmStatic
        fun toFeedItems(item: DiscoverItem): List<DiscoverUserVideoFeedItem> {
            // Every card carries its section's source and layout type, so marquee cards and
            // feed-section cards stay distinguishable.
            return item.collection.items.map {
                DiscoverUserVideoFeedItem(
                    it.broadcast,
                    it.metadata,
                    item.source,
                    item.layoutType
                )
            }
        }
    }
}
