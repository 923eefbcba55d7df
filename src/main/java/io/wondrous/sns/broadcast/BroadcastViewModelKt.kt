/*
 * A ViewModel that holds live-view tracking state and shared Rx plumbing for a broadcast screen.
 * trackBroadcastViewStart needs liveViewBroadcast to be set first. It sends the detailed start
 * event, builds an end event from it and sends that at once. The end event is then sent again on a
 * timer through trackBroadcastViewEnd. The repeats live in timerCompositeDisposable and go on
 * until that container is cleared or disposed.
 */
package io.wondrous.sns.broadcast

import android.os.Bundle
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.config.FaceUnityConfig
import io.wondrous.sns.data.events.model.SnsEventCorrelationInfo
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcastEnd
import io.wondrous.sns.tracking.TrackingEvent
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import java.util.concurrent.TimeUnit
import org.funktionale.option.Option
import io.wondrous.sns.tracking.SnsTracker

open class BroadcastViewModelKt(
    private val configRepository: ConfigRepository,
    private val snsProfileRepository: SnsProfileRepository,
    private val appSpecifics: SnsAppSpecifics,
    private val tracker: SnsTracker,
    private val faceUnityLoadManager: SnsFaceUnityAIDownloadManager
) : ViewModel() {

    @JvmField
    var liveViewBroadcast: SnsEventLiveViewBroadcast? = null

    @JvmField
    var liveViewBroadcastEnd: SnsEventLiveViewBroadcastEnd? = null

    @JvmField
    var correlationInfo: SnsEventCorrelationInfo? = null

    private val disposables = CompositeDisposable()
    private val timerDisposables = CompositeDisposable()
    private val broadcastSubject = PublishSubject.create<SnsEventLiveViewBroadcast>()
    /**
     * Starts as an empty Option, so each subscriber gets a value at once, even before any
     * broadcast is known.
     */
    protected val broadcastState: BehaviorSubject<Option<Broadcast>> = BehaviorSubject.createDefault(Option.empty())

    /**
     * The config is read on the io scheduler. The last value is replayed and shared while at least
     * one subscriber is attached.
     */
    val faceUnityConfig: Observable<FaceUnityConfig> = configRepository.faceUnityConfig
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()

    val eventSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * These JvmField members expose the private instances to Java under other names. They are the
     * same objects, so disposing compositeDisposable disposes disposables.
     */
    @JvmField
    val compositeDisposable = disposables

    @JvmField
    val timerCompositeDisposable = timerDisposables

    @JvmField
    val configRepo = configRepository

    @JvmField
    val snsAppSpecifics = appSpecifics

    @JvmField
    val broadcastEvents = broadcastSubject

    /**
     * Builds the end event from copy() of broadcastInfo and detailedSourceInfo. A null part stays
     * null.
     */
    private fun SnsEventLiveViewBroadcast.toBroadcastEnd(): SnsEventLiveViewBroadcastEnd {
        return SnsEventLiveViewBroadcastEnd(
            broadcastInfo?.copy(),
            detailedSourceInfo?.copy()
        )
    }

    fun trackBroadcastViewStart() {
        val broadcast = liveViewBroadcast
        if (broadcast != null) {
            // The end event is made before the start event is sent. This way every later end
            // report refers to this broadcast.
            liveViewBroadcastEnd = broadcast.toBroadcastEnd()
            tracker.track(TrackingEvent.LIVE_VIEW_BROADCAST_DETAILED, Bundle().apply {
                putParcelable("broadcast_view_event_info", broadcast)
            })
            // The first end report passes true, so ongoing is false. The timed reports pass false,
            // which marks them ongoing.
            trackBroadcastViewEnd(true)
            // Reports the end event again every 10 seconds while watching
            timerDisposables.add(
                Observable.interval(10L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { trackBroadcastViewEnd(false) }
            )
        }
    }

    /**
     * Does nothing when no end event exists. The same end object is changed and sent each time,
     * and updateViewDuration runs only after the event has been handed to the tracker.
     */
    fun trackBroadcastViewEnd(isInitial: Boolean) {
        val end = liveViewBroadcastEnd
        if (end != null) {
            end.ongoing = !isInitial
            val bundle = Bundle().apply {
                putParcelable("broadcast_view_event_info", end)
            }
            tracker.track(TrackingEvent.LIVE_VIEW_BROADCAST_DETAILED_END, bundle)
            end.updateViewDuration()
        }
    }

    companion object {
        private const val DEFAULT_VIEW_INDEX = 0
    }
}
