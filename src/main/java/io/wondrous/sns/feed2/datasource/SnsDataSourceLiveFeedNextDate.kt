/*
 * Supplies pages of live broadcasts and can merge location-based videos into the first page. The
 * Factory's mutable settings (merge flag, marquee size and minimum, distance badge and radius) are
 * copied into each data source by createDataSource, together with a location, so they must be set
 * beforehand. loadPage sends the latest search filters to NextDateLoadFunction along with this
 * source and the page key. loadPageWithFilters either zips the filtered broadcasts with location
 * videos through MarqueeZipFunction or maps them through convertDistance. convertDistance rebuilds
 * each item's metadata so that a distance is kept only within the configured radius.
 */
package io.wondrous.sns.feed2.datasource

import android.location.Location
import com.meetme.broadcast.service.MarqueeZipFunction
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Broadcast2
import io.wondrous.sns.data.model.MetadataItem
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import io.wondrous.sns.nextdate.datenight.DateNightStatusChecker
import kz.a_2

class SnsDataSourceLiveFeedNextDate internal constructor(
    videoRepository: VideoRepository,
    rxTransformer: RxTransformer,
    callback: PaginationStatusDataSource.StatusCallback,
    private val searchRepository: SearchRepository,
    private val mergeNearMeToFeed: Boolean,
    private val minMarqueeToShow: Int,
    private val marqueePageSize: Int,
    private val showDistanceBadge: Boolean,
    private val distanceKm: Int,
    private val location: Location?,
    private val dateNightStatusChecker: DateNightStatusChecker
) : AbsSnsDataSourceLiveFeed(videoRepository, searchRepository, rxTransformer, callback) {

    class Factory internal constructor(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val rxTransformer: RxTransformer,
        private val location: a_2<Location>,
        private val dateNightStatusChecker: DateNightStatusChecker
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        /**
         * By default merging is off and the badge is hidden; changed values only reach data
         * sources created afterwards.
         */
        var mergeNearMeToFeed = false
        var minMarqueeToShow = 0
        var marqueePageSize = 0
        var showDistanceBadge = false
        var distanceKm = 0

        override fun createDataSource(callback: PaginationStatusDataSource.StatusCallback): PaginationStatusDataSource<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedNextDate(
                videoRepo,
                rxTransformer,
                callback,
                searchRepository,
                mergeNearMeToFeed,
                minMarqueeToShow,
                marqueePageSize,
                showDistanceBadge,
                distanceKm,
                location.get(),
                dateNightStatusChecker
            )
        }
    }

    private var pendingFirstPage: Boolean = false

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun loadPage(repo: VideoRepository, pageKey: String, pageSize: Int): Flowable<Page<LiveFeedItem>> {
        return searchRepository.getSearchFilters().toFlowable(BackpressureStrategy.LATEST)
            .T(NextDateLoadFunction(pageSize, repo, this, pageKey))
    }

    private fun loadPageWithFilters(
        repository: VideoRepository,
        pageKey: String,
        pageSize: Int,
        filters: SnsSearchFilters
    ): Flowable<Page<LiveFeedItem>> {
        val dateBroadcasts = searchRepository.getSearchFilters().toFlowable(BackpressureStrategy.LATEST)
            .T(NextDateFilteredFunction(pageSize, repository, this, pageKey))

        // Only the first page is merged with the nearby videos for the marquee
        return if (mergeNearMeToFeed && pageKey == INITIAL_PAGE.toString()) {
            // zip pairs emissions one to one, so a merged page is emitted only once both the
            // broadcast stream and the location stream have produced a value.
            Flowable.zip(
                dateBroadcasts,
                repository.observeLocationVideos(
                    marqueePageSize,
                    location,
                    filters
                ), MarqueeZipFunction(this, 2)
            )
        } else {
            dateBroadcasts.map { convertDistance(it) }
        }
    }

    private fun convertDistance(collection: Page<MetadataItem>): Page<LiveFeedItem> {
        // The source page's cursor is kept, so paging continues from the same point; only the
        // items are rebuilt.
        val items = toUserVideoFeedItems(collection.items)
        return Page(items, collection.cursor)
    }

    private fun toUserVideoFeedItems(metadataItems: List<MetadataItem>): ArrayList<LiveFeedItem> {
        // Sized to the input, since exactly one feed item is added for each metadata item.
        val items: ArrayList<LiveFeedItem> = ArrayList(metadataItems.size)
        metadataItems.forEach {
            val metadata = it.metadata
            val video: Broadcast2 = it.video
            // Every other field is copied unchanged into a new VideoMetadata instead of the
            // original being changed.
            val newMetadata = VideoMetadata(
                videoId = metadata.videoId,
                // The distance is only kept when the badge is shown and the video is within range
                distanceKm = when {
                    // Example: with the badge on and distanceKm 10, an item 7.5 km away keeps 7.5
                    // and one 12 km away gets -1; with the badge off, every item gets -1.
                    showDistanceBadge && metadata.distanceKm <= distanceKm -> metadata.distanceKm
                    else -> -1f
                },
                followingStatus = metadata.followingStatus,
                battleTag = metadata.battleTag,
                isBattle = metadata.isBattle,
                isPoll = metadata.isPoll,
                isNextDateGame = metadata.isNextDateGame,
                isNextGuest = metadata.isNextGuest,
                isBlindDateModeActivated = metadata.isBlindDateModeActivated,
                isFeaturedModeActivated = metadata.isFeaturedModeActivated,
                isDateNightModeActivated = metadata.isDateNightModeActivated,
                source = metadata.source,
                favoritesCount = metadata.favoritesCount,
                mlName = metadata.mlName,
                mlScore = metadata.mlScore,
                correlationId = metadata.correlationId,
                correlationSource = metadata.correlationSource
            )
            // Each item keeps its original Broadcast2 and is paired with the rebuilt metadata.
            items.add(UserVideoFeedItem(video, newMetadata))
        }
        return items
    }

}
