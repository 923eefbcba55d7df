package io.wondrous.sns.feed2.datasource

import android.location.Location
import com.meetme.broadcast.service.CollectionMapper
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import kz.a_2

/**
 * Paged "for you" live feed. The location is read once when the data source is created, so it may
 * be null and stays the same for every page of that source.
 */
class SnsDataSourceLiveFeedForYou internal constructor(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    rxTransformer: RxTransformer,
    callback: PaginationStatusDataSource.StatusCallback,
    val location: Location?
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    class Factory internal constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val location: a_2<Location>
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedForYou(videoRepo, searchRepository, rxTransformer, callback, location.get())
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * A new search-filters emission triggers a page load. LATEST keeps only the newest filters
     * when loading falls behind, so filter sets that are already outdated are dropped instead of
     * queued.
     */
    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        return searchRepository.getSearchFilters()
            .toFlowable(BackpressureStrategy.LATEST)
            .T(ForYouSearchFunction(repo, pageKey, pageSize, this))
            .toObservable()
            .map(CollectionMapper(16))
            .toFlowable(BackpressureStrategy.LATEST)
    }
}
