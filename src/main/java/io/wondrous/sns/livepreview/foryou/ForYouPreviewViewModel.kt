package io.wondrous.sns.livepreview.foryou

import com.meetme.util.androidx.lifecycle.toLiveData
import io.agora.rtc.video.VideoEncoderConfiguration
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
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import zq.getVideoEnconderConfigFromString

class ForYouPreviewViewModel(
    private val configRepository: ConfigRepository,
    private val serviceProviderFactory: StreamingServiceProviderFactory,
    private val videoRepository: VideoRepository
) : RxViewModel() {
    /**
     * share() lets every derived stream use one upstream subscription on io instead of one each.
     */
    private val videoConfig = configRepository.videoConfig
        .subscribeOn(Schedulers.io())
        .share()

    private val preemptiveVideoEnabled = videoConfig
        .map { it.isPreemptiveEnabled()}
        .distinctUntilChanged()
        .toLiveData()

    private val videoEncoderConfiguration: VideoEncoderConfiguration = getVideoEnconderConfigFromString("120P")

    /**
     * refCount keeps upstream connected only while someone subscribes; after the last one leaves,
     * the next subscriber triggers a fresh fetch.
     */
    internal val liveConfigReplay = configRepository.liveConfig
        .map { it.forYouConfig }
        .subscribeOn(Schedulers.io())
        // Replays the latest config to every subscriber
        .replay(1)
        .refCount()

    internal val broadcasterLeftSubject = PublishSubject.create<UserOfflineEvent>()
    internal val broadcasterLeftObservable = broadcasterLeftSubject
        .observeOn(Schedulers.io())
    internal var currentIndex = DEFAULT_INDEX
    internal val previewVideos = ArrayList<UserVideoFeedItem>()
    private var streamingServiceProvider: StreamingServiceProvider? = null

    fun getCurrentItem() = previewVideos[currentIndex]

    companion object {
        private const val DEFAULT_INDEX = 0

        private val TAG = ForYouPreviewViewModel::class.simpleName

        @JvmStatic
        fun stopBroadcast(serviceHolder: StreamingServiceHolder, broadcastId: String) =
            serviceHolder
                .service
                ?.let { service ->
                    service.viewModel
                        .leaveBroadcast(broadcastId)
                        .ignoreElement()
                        .onErrorComplete()
                        .subscribeOn(AndroidSchedulers.mainThread())
                } ?: Completable.complete()
    }
}
