/*
 * Supplies pages of popular live broadcasts for the feed. The injectable factory passes its shared
 * repositories and transformer to a new data source for each status callback. loadPage then
 * fetches the page again each time the search filters emit, so the list follows filter changes for
 * as long as it is subscribed.
 */
package io.wondrous.sns.feed2.datasource

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import javax.inject.Inject

class SnsDataSourceLiveFeedTrending(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    rxTransformer: RxTransformer,
    callback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    class Factory @Inject constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(
            callback: PaginationStatusDataSource.StatusCallback
        ): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedTrending(
                videoRepo,
                searchRepository,
                rxTransformer,
                callback
            )
        }

    }

    companion object {
        private const val INITIAL_OFFSET = 0
    }

    /**
     * switchMap disposes the request for the previous filters as soon as new filters arrive, so
     * results for stale filters stop being delivered. Each repository page is mapped with
     * toFeedPage.
     */
    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // LATEST keeps only the newest filters when the loader falls behind.
        return searchRepository.getFilters()
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { filters -> repo.observePopularVideos(pageSize, filters, pageKey).map(::toFeedPage) }
    }
}
