/*
 * Loads a category page of the live feed from one snapshot of the search filters and delegates the
 * page itself to CategoryPageFunction, passing this source along. Null is passed for the base
 * class's search repository and transformer. The Factory is built by hand with the category source
 * and makes a new source on each createDataSource call.
 */
package io.wondrous.sns.feed2.datasource

import android.location.Location
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.location.SnsLocationManager

class SnsDataSourceLiveFeedDiscoverCategory constructor(
    val source: String,
    private val location: Location?,
    private val searchRepository: SearchRepository,
    videoRepo: VideoRepository,
    statusCallback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, null, null, statusCallback) {

    /**
     * take(1) uses the first filters emitted, so a filter change after that does not affect a page
     * already requested.
     */
    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        return searchRepository.getFilters()
            .take(1)
            .toFlowable(BackpressureStrategy.LATEST)
            .flatMap(CategoryPageFunction(repo, pageKey, pageSize, this))
    }

    class Factory(
        private val videoRepo: VideoRepository,
        val source: String,
        private val location: SnsLocationManager,
        private val searchRepository: SearchRepository
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedDiscoverCategory(source, location.getLocation(), searchRepository, videoRepo, callback)
        }
    }
}
