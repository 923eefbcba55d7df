/*
 * Supplies pages of newly started live broadcasts to the paging layer. The Factory creates one
 * data source per status callback. loadPage pairs the current search filters with the repository's
 * new-videos stream for the given cursor and size. Whenever the filters change, switchMap cancels
 * the older request, so pages follow the latest filters; each result is converted by the inherited
 * toFeedPage.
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

class SnsDataSourceLiveFeedFresh internal constructor(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    rxTransformer: RxTransformer,
    errorCallback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, errorCallback) {

    class Factory internal constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            // A new instance per callback, so each data source reports its status only to the
            // callback it was built with.
            return SnsDataSourceLiveFeedFresh(videoRepo, searchRepository, rxTransformer, callback)
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        return searchRepository.getFilters()
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { filters -> repo.observeNewVideos(pageSize, filters, pageKey).map(::toFeedPage) }
    }
}
