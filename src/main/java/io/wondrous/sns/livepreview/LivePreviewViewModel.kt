/*
 * Holds live preview state: flags derived from the live config's preview settings, a subject for
 * broadcast fetch errors, and an ordered list of preview videos with an index that selects the
 * current one. The list and index are plain mutable fields with no synchronization of their own.
 */
package io.wondrous.sns.livepreview

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.feed2.model.UserVideoFeedItem
import javax.inject.Inject

class LivePreviewViewModel @Inject constructor(
    private val videoRepo: VideoRepository,
    private val appSpecifics: SnsAppSpecifics,
    private val searchRepository: SearchRepository,
    private val configRepository: ConfigRepository,
    private val rxTransformer: RxTransformer
) : RxViewModel() {
    /**
     * No share or replay is applied, so each of the two flags below maps its own subscription to
     * liveConfig.
     */
    private val livePreviewConfigObservable = configRepository.liveConfig
        .map { it.getLivePreviewConfig() }

    internal val isLivePreviewEnabled = livePreviewConfigObservable
        .map { it.enabled }

    internal val isNueEnabled = livePreviewConfigObservable
        .map { it.isNueEnabled }

    /**
     * Values pushed here reach observers of broadcastFetchErrorObservable on an io thread, and
     * anything sent before an observer subscribes is lost.
     */
    internal val broadcastFetchErrorSubject = PublishSubject.create<Boolean>()
    internal val broadcastFetchErrorObservable = broadcastFetchErrorSubject
        .observeOn(Schedulers.io())
    internal var currentIndex = 0
    internal val previewVideos = ArrayList<UserVideoFeedItem>()

    /**
     * Throws when currentIndex is out of range for previewVideos, including when the list is
     * empty.
     */
    val currentItem get() = previewVideos[currentIndex]

    companion object{
        private val TAG = LivePreviewViewModel::class.simpleName
    }
}
