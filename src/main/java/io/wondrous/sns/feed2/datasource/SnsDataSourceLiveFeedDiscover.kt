package io.wondrous.sns.feed2.datasource

import android.location.Location
import com.meetme.broadcast.service.CombineFunction
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.broadcast.DiscoverPageMapper
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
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
        // Pairs the live config with the current filters; take(1) uses only the first combined
        // value, so later filter changes do not load this page again.
        return Observable.combineLatest(
            configRepository.getLiveConfig(),
            searchRepository.getFilters(),
            CombineFunction(2)
        )
            .take(1)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(DiscoverPageMapper(2, this, pageKey))
    }

    class Factory(
        private val videoRepo: VideoRepository,
        private val configRepository: ConfigRepository,
        private val location: kz.a_2<Location>,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val discoverFeedDataSourceUseCaseProvider: my.a_2<DiscoverFeedDataSourceUseCase>
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            // The location and use case are fetched each time a source is created, so later
            // changes only reach the next source.
            return SnsDataSourceLiveFeedDiscover(configRepository, location.get(), searchRepository, discoverFeedDataSourceUseCaseProvider.get(), rxTransformer, videoRepo, callback)
        }
    }

    companion object {
        @JvmStatic
        fun toFeedItems(item: DiscoverItem): List<DiscoverUserVideoFeedItem> {
            return item.collection.items.map {
                DiscoverUserVideoFeedItem(
                    it.video,
                    it.metadata,
                    item.source,
                    item.layoutType
                )
            }
        }
    }
}
