package io.wondrous.sns.feed2.datasource

import android.location.Location
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.wondrous.sns.broadcast.guest.RoadblockResultHandler
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.profile.roadblock.common.ProfileRoadblockTriggerUseCase
import kz.a_2

/**
 * Nearby live feed. The first page may be held back by a profile roadblock check, and the location
 * is fixed when the source is created.
 */
class SnsDataSourceLiveFeedNearby internal constructor(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    rxTransformer: RxTransformer,
    callback: PaginationStatusDataSource.StatusCallback,
    private val location: Location?,
    private val features: SnsFeatures,
    private val roadblockUseCase: ProfileRoadblockTriggerUseCase
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    class Factory internal constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val location: a_2<Location>,
        private val features: SnsFeatures,
        private val roadblockUseCase: ProfileRoadblockTriggerUseCase
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedNearby(
                videoRepo,
                searchRepository,
                rxTransformer,
                callback,
                location.get(),
                features,
                roadblockUseCase)
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        // Page keys are strings, so the initial page is "0". Only that key goes through the
        // roadblock check, and later pages load straight away.
        return if (pageKey == INITIAL_PAGE.toString()) {
            // The first page waits for the profile roadblock check when that feature is on
            val profileGuardCheck = when {
                // With the feature off, the check completes at once and the first page loads
                // without delay.
                !features.isEnabled(SnsFeature.PROFILE_ROADBLOCK) -> Completable.complete()
                else -> roadblockUseCase.shouldShowRoadblock("nearbyTab")
                    .firstOrError()
                    .flatMapCompletable(RoadblockResultHandler("nearbyTab", 2))
            }
            return profileGuardCheck.f(searchRepository.getSearchFilters().toFlowable(BackpressureStrategy.LATEST)
                .T(NearbySearchFunction(repo, pageKey, pageSize, this)))
        } else {
            searchRepository.getSearchFilters().toFlowable(BackpressureStrategy.LATEST)
                .T(NearbySearchFunction(repo, pageKey, pageSize, this))
        }

    }
}
