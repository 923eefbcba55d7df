package io.wondrous.sns.feed2.datasource

import io.reactivex.Flowable
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.feed2.model.LiveFeedItem
import mappers.SearchPageMapper

class SnsDataSourceStreamerSearchDescription(
    private val query: String,
    videoRepo: VideoRepository,
    statusCallback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, statusCallback = statusCallback) {

    class Factory(
        private val mVideoRepo: VideoRepository
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {
        /**
         * Captured when a data source is created, so setting it later does not change data sources
         * that already exist.
         */
        var query: String = ""

        override fun createDataSource(
            callback: PaginationStatusDataSource.StatusCallback
        ): a2.e_2<String, LiveFeedItem> {
            return SnsDataSourceStreamerSearchDescription(query, mVideoRepo, callback)
        }

    }

    /**
     * With an empty query super.n is skipped, so the callback is never invoked for this load.
     */
    override fun n(
        params: a2.g_2.e_2<String?>,
        callback: a2.g_2.c_2<String?, LiveFeedItem?>
    ) {
        // Nothing is loaded until a query has been entered
        if (query.isNotEmpty()) {
            super.n(params, callback)
        }
    }

    override fun fetchPage(
        repo: VideoRepository,
        pageKey: String,
        pageSize: Int
    ): Flowable<Page<LiveFeedItem>?> {
        // Unlike SnsDataSourceStreamerSearch, the result passes through SearchPageMapper instead
        // of ErrorMapper.
        return repo
            .searchStreamersDescription(pageSize, query, pageKey)
            .B(
                SearchPageMapper(14)
            )
    }

    companion object {
        private const val INITIAL_OFFSET = 0
    }
}
