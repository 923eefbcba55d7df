package io.wondrous.sns.feed2.datasource

import io.reactivex.Flowable
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.feed2.model.LiveFeedItem
import androidx.paging.PageKeyedDataSource
import javax.inject.Inject

class SnsDataSourceStreamerSearch(
    private val query: String,
    videoRepo: VideoRepository,
    statusCallback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, statusCallback = statusCallback) {

    class Factory @Inject constructor(
        private val mVideoRepo: VideoRepository
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {
        /**
         * Captured when a data source is created, so setting it later does not change data sources
         * that already exist.
         */
        var query: String = ""

        override fun createDataSource(
            callback: PaginationStatusDataSource.StatusCallback
        ): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceStreamerSearch(query, mVideoRepo, callback)
        }

    }

    /**
     * With an empty query super.loadInitial is skipped, so the callback is never invoked for this load.
     */
    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, LiveFeedItem>
    ) {
        // Nothing is loaded until a query has been entered
        if (query.isNotEmpty()) {
            super.loadInitial(params, callback)
        }
    }

    override fun loadPage(
        repo: VideoRepository,
        pageKey: String,
        pageSize: Int
    ): Flowable<Page<LiveFeedItem>> {
        // The broadcasts of the streamers whose names match the query.
        return repo
            .observeSearchVideos(pageSize, query)
            .map(::toFeedPage)
    }

    companion object {
        private const val INITIAL_OFFSET = 0
    }
}
