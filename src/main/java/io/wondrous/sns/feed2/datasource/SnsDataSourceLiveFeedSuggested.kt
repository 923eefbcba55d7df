/*
 * Supplies pages of suggested live broadcasts for the feed. The factory builds one data source per
 * status callback. fetchPage joins two streams: the configured maximum of favorite suggestions,
 * and the suggestions loaded for the current search filters. Both streams are subscribed on the
 * a_2.b() scheduler.
 */
package io.wondrous.sns.feed2.datasource

import combiners.ProfileCombiner
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.Page
import io.wondrous.sns.data.paging.PaginationStatusDataSource
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.LiveFeedItem
import zt.a_2

/**
 * Only this subclass keeps configRepo, and rxTransformer may be left null here; the other
 * arguments go to AbsSnsDataSourceLiveFeed.
 */
class SnsDataSourceLiveFeedSuggested(
    videoRepo: VideoRepository,
    private val searchRepository: SearchRepository,
    private val configRepo: ConfigRepository,
    rxTransformer: RxTransformer? = null,
    callback: PaginationStatusDataSource.StatusCallback
) : AbsSnsDataSourceLiveFeed(videoRepo, searchRepository, rxTransformer, callback) {

    class Factory(
        private val videoRepo: VideoRepository,
        private val searchRepository: SearchRepository,
        private val configRepo: ConfigRepository,
        private val rxTransformer: RxTransformer
    ) : PaginationStatusDataSource.Factory<String, LiveFeedItem>() {

        /**
         * Each call builds a new instance over the same repositories and transformer, so a new
         * source starts with fresh page counters and flags.
         */
        override fun createDataSource(
            callback: PaginationStatusDataSource.StatusCallback
        ): a2.e_2<String, LiveFeedItem> {
            return SnsDataSourceLiveFeedSuggested(
                videoRepo,
                searchRepository,
                configRepo,
                rxTransformer,
                callback
            )
        }

    }

    companion object {
        private const val INITIAL_OFFSET = 0
    }

    override fun fetchPage(
        repo: VideoRepository,
        pageKey: String,
        pageSize: Int
    ): Flowable<Page<LiveFeedItem>?> {

        // With LATEST, if downstream lags behind the config stream, only the newest maximum is
        // held.
        val maxToShowFlowable = configRepo.liveConfig
            .map { it.maxToShowFavoriteSuggestion }
            .subscribeOn(a_2.b())
            .toFlowable(BackpressureStrategy.LATEST)
        // Every filters emission is passed through T with a SuggestedFeedLoader bound to this
        // call's pageKey and pageSize.
        val suggestLivesFetched =
            searchRepository
                .filters
                .toFlowable(BackpressureStrategy.LATEST)
                .T(SuggestedFeedLoader(repo, pageKey, pageSize))
                .subscribeOn(a_2.b())

        // combineLatest emits nothing until both streams have emitted once. After that it emits
        // again whenever either stream changes, giving ProfileCombiner the latest pair.
        return Flowable.combineLatest(maxToShowFlowable, suggestLivesFetched, ProfileCombiner(this, 4))
    }

    var pageCount = 0
    var isFetching = false
    var isExhausted = false
}
