/*
 * Following feed: each page is the signed-in user's following-videos query for the requested key
 * and size, converted to feed cards with toFeedPage. The Factory is injectable and builds a new
 * source on every createDataSource call.
 */
package io.wondrous.sns.feed2.datasource

import io.reactivex.Flowable
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.feed2.model.LiveFeedItem
import javax.inject.Inject

class SnsDataSourceLiveFeedFollowing(
    videoRepo: VideoRepository,
    private val profileRepository: ProfileRepository,
    callback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo = videoRepo, statusCallback = callback) {

    /**
     * The current user is resolved again before every page query, the first included, so each load
     * waits on currentUser() first.
     */
    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // The page size and key are passed straight to the following-videos query (of the
        // signed-in user).
        return profileRepository.currentUser()
            .flatMapPublisher { user -> repo.observeFollowingVideos(pageSize, user.objectId, pageKey) }
            .map(::toFeedPage)
    }

    class Factory @Inject constructor(
        private val videoRepo: VideoRepository,
        private val profileRepository: ProfileRepository
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        /**
         * Each call returns a fresh source, because the paging library does not reuse a source
         * once it has been invalidated.
         */
        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedFollowing(videoRepo, profileRepository, callback)
        }
    }
}
