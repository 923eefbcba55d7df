/*
 * Supplies pages of recommended live broadcasts to the paging layer. The Factory builds one data
 * source per status callback and reads the location manager's current location at that moment.
 * loadPage streams the search filters and requests recommended videos with each set. switchMap
 * drops the request made with older filters, and each result is turned into a feed page by the
 * inherited toFeedPage.
 */
package io.wondrous.sns.feed2.datasource

import android.location.Location
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.location.SnsLocationManager
import javax.inject.Inject

class SnsDataSourceLiveFeedForYou internal constructor(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    rxTransformer: RxTransformer,
    callback: PaginationStatusDataSource.StatusCallback,
    val location: Location?
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    class Factory @Inject constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val location: SnsLocationManager
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedForYou(videoRepo, searchRepository, rxTransformer, callback, location.getLocation())
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // LATEST keeps only the newest filters if downstream falls behind; the results pass
        // through an Observable for the map and become a Flowable again with the same strategy.
        return searchRepository.getFilters()
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { filters -> repo.observeRecommendedVideos(pageSize, filters, pageKey) }
            .toObservable()
            .map(::toFeedPage)
            .toFlowable(BackpressureStrategy.LATEST)
    }
}
