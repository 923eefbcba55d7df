/*
 * Backs a For You preview by reading config and recommended broadcasts. It exposes a preemptive
 * join flag as LiveData, replays the latest For You config, and loads the first recommended
 * broadcasts as feed items. It tracks the current item by index, and a companion helper leaves a
 * broadcast's channel.
 */
package io.wondrous.sns.livepreview.foryou

import com.meetme.util.androidx.lifecycle.toLiveData
import com.meetme.broadcast.RtcHelper.Companion.getVideoEnconderConfigFromString
import io.agora.rtc.video.VideoEncoderConfiguration
import io.reactivex.Flowable
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import com.meetme.broadcast.event.UserOfflineEvent
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.broadcast.service.StreamingServiceHolder
import io.wondrous.sns.broadcast.service.StreamingServiceProvider
import io.wondrous.sns.broadcast.service.StreamingServiceProviderFactory
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.feed.SnsSearchFilters
import io.wondrous.sns.feed2.datasource.AbsSnsDataSourceLiveFeed
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import javax.inject.Inject

class ForYouPreviewViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    internal val serviceProviderFactory: StreamingServiceProviderFactory,
    private val videoRepository: VideoRepository
) : RxViewModel() {
    /**
     * share() lets every downstream use one io subscription to the video config instead of
     * subscribing again.
     */
    private val videoConfig = configRepository.videoConfig
        .subscribeOn(Schedulers.io())
        .share()

    /**
     * distinctUntilChanged lets LiveData observers see only changes, not repeated equal values.
     */
    internal val preemptiveVideoEnabled = videoConfig
        .map { it.isPreemptJoinEnabled()}
        .distinctUntilChanged()
        .toLiveData()

    private val videoEncoderConfiguration: VideoEncoderConfiguration = getVideoEnconderConfigFromString("120P")

    /**
     * refCount keeps the upstream connected while at least one subscriber remains; after all
     * leave, the next subscriber starts a fresh subscription.
     */
    internal val liveConfigReplay = configRepository.liveConfig
        .map { it.getForYouConfig() }
        .subscribeOn(Schedulers.io())
        // Replays the latest config to every subscriber
        .replay(1)
        .refCount()

    /**
     * Offline events pushed here reach broadcasterLeftObservable observers on an io thread; events
     * sent before subscription are dropped.
     */
    internal val broadcasterLeftSubject = PublishSubject.create<UserOfflineEvent>()
    internal val broadcasterLeftObservable = broadcasterLeftSubject
        .observeOn(Schedulers.io())
    internal var currentIndex = DEFAULT_INDEX
    internal val previewVideos = ArrayList<UserVideoFeedItem>()
    /**
     * Must be assigned before first read, or the read throws UninitializedPropertyAccessException.
     */
    internal lateinit var serviceProvider: StreamingServiceProvider

    /**
     * Fails with an index error if previewVideos is empty or currentIndex has moved past its end.
     */
    fun getCurrentVideoItem() = previewVideos[currentIndex]

    /** The first broadcasts of the recommended feed (those the for you tab's list skips in its mode 0). */
    fun loadForYouPreview(): Flowable<List<UserVideoFeedItem>> =
        videoRepository.observeRecommendedVideos(PREVIEW_COUNT, SnsSearchFilters(), AbsSnsDataSourceLiveFeed.DEFAULT_PAGE)
            .map { page -> AbsSnsDataSourceLiveFeed.toFeedPage(page).items.filterIsInstance<UserVideoFeedItem>() }

    companion object {
        private const val DEFAULT_INDEX = 0
        /**
         * Page size for observeRecommendedVideos. Filtering to UserVideoFeedItem can still yield
         * fewer than two items.
         */
        private const val PREVIEW_COUNT = 2

        private val TAG = ForYouPreviewViewModel::class.simpleName

        /**
         * With no service on the holder, this returns an already completed Completable. Otherwise
         * it leaves the channel, drops the result, turns errors into completion and subscribes on
         * the main thread. Nothing happens until the caller subscribes.
         */
        @JvmStatic
        fun stopBroadcast(serviceHolder: StreamingServiceHolder, broadcastId: String) =
            serviceHolder
                .service
                ?.let { service ->
                    service.viewModel
                        .leaveChannel(broadcastId)
                        .ignoreElement()
                        .onErrorComplete()
                        .subscribeOn(AndroidSchedulers.mainThread())
                } ?: Completable.complete()
    }
}
