package io.wondrous.sns.feed2.datasource

import com.meetme.broadcast.service.FavoriteFunction
import io.reactivex.Flowable
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.feed2.model.LiveFeedItem

class SnsDataSourceLiveFeedFavorite2(
    videoRepo: VideoRepository,
    callback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo = videoRepo, statusCallback = callback) {

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // The page size and key are passed straight to the following-videos query.
        return repo.observeFollowingVideos(pageSize, pageKey)
            .B(FavoriteFunction(24))
    }

    class Factory(
        private val videoRepo: VideoRepository
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            // A new source per call, so the seen set and filter state start empty.
            return SnsDataSourceLiveFeedFavorite2(videoRepo, callback)
        }
    }
}
