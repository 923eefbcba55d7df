/*
 * Supplies pages of live broadcasts near the viewer. The Factory reads the location manager's
 * current location when it creates each data source, so one source keeps that single, possibly
 * null, location for all its pages. loadPage streams the search filters and, on each change,
 * switches to nearbyPage for the requested cursor. For the first page only, and only when the
 * profile roadblock feature is enabled, it first asks the roadblock use case; if a roadblock
 * should be shown, the stream fails with SnsRoadblockException and nothing is loaded.
 */
package io.wondrous.sns.feed2.datasource

import android.location.Location
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.wondrous.sns.data.exception.SnsRoadblockException
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.location.SnsLocationManager
import io.wondrous.sns.profile.roadblock.common.ProfileRoadblockTriggerUseCase
import javax.inject.Inject

class SnsDataSourceLiveFeedNearby internal constructor(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    rxTransformer: RxTransformer,
    callback: PaginationStatusDataSource.StatusCallback,
    private val location: Location?,
    private val features: SnsFeatures,
    private val roadblockUseCase: ProfileRoadblockTriggerUseCase
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    class Factory @Inject constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val location: SnsLocationManager,
        private val features: SnsFeatures,
        private val roadblockUseCase: ProfileRoadblockTriggerUseCase
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedNearby(
                videoRepo,
                searchRepository,
                rxTransformer,
                callback,
                location.getLocation(),
                features,
                roadblockUseCase)
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // Page keys are strings, so the first page is recognised by comparing the key with "0",
        // the string form of INITIAL_PAGE; later pages skip the roadblock check.
        return if (pageKey == INITIAL_PAGE.toString()) {
            // The first page waits for the profile roadblock check when that feature is on
            val profileGuardCheck = when {
                // With the feature off, the check completes at once; otherwise firstOrError takes
                // only the first answer, so the check runs once per load, and an empty answer
                // stream ends as an error.
                !features.isEnabled(SnsFeature.PROFILE_ROADBLOCK) -> Completable.complete()
                else -> roadblockUseCase.shouldShowRoadblock("nearbyTab")
                    .firstOrError()
                    .flatMapCompletable { show ->
                        if (show) Completable.error(SnsRoadblockException("nearbyTab")) else Completable.complete()
                    }
            }
            // andThen subscribes to the filters only after the check completes, so a roadblock
            // error reaches the subscriber and no videos are requested.
            return profileGuardCheck.andThen(searchRepository.getFilters().toFlowable(BackpressureStrategy.LATEST)
                .switchMap { filters -> nearbyPage(repo, pageKey, pageSize, filters) })
        } else {
            searchRepository.getFilters().toFlowable(BackpressureStrategy.LATEST)
                .switchMap { filters -> nearbyPage(repo, pageKey, pageSize, filters) }
        }

    }

    /** The broadcasts near the location; without a location none is known to be near. */
    private fun nearbyPage(repo: VideoRepository, pageKey: String, pageSize: Int, filters: SnsSearchFilters): Flowable<Page<LiveFeedItem>> {
        val here = location ?: return Flowable.just(Page(emptyList(), null))
        // mapNotNull drops items without metadata, so a page can hold fewer than pageSize items;
        // the repository's next cursor is kept for the following page.
        return repo.observeNearbyVideos(pageKey, pageSize, here, filters).map { result ->
            Page(result.items.mapNotNull { item -> item.metadata?.let { UserVideoFeedItem(item.video, it) } }, result.nextCursor)
        }
    }
}
