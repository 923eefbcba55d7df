/*
 * Favorites feed: each page is the signed-in user's following-videos query for the requested size
 * and key, converted with toFeedPage, so it loads exactly as the following feed's source does.
 */
package io.wondrous.sns.feed2.datasource

import io.reactivex.Flowable
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.feed2.model.LiveFeedItem

class SnsDataSourceLiveFeedFavorite(
    videoRepo: VideoRepository,
    private val profileRepository: ProfileRepository,
    callback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo = videoRepo, statusCallback = callback) {

    /**
     * flatMapPublisher waits for the current user before querying, so the query uses that user's
     * objectId, and the page size goes to the query unchanged.
     */
    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // The page key is passed through as given; the favorites are the signed-in user's followed broadcasters.
        return profileRepository.currentUser()
            .flatMapPublisher { user -> repo.observeFollowingVideos(pageSize, user.objectId, pageKey) }
            .map(::toFeedPage)
    }

    /**
     * Not injectable; each createDataSource call returns a new source over the same two
     * repositories.
     */
    class Factory(
        private val videoRepo: VideoRepository,
        private val profileRepository: ProfileRepository
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedFavorite(videoRepo, profileRepository, callback)
        }
    }
}
