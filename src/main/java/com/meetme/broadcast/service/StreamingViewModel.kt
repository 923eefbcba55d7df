/*
 * Joins, switches and leaves broadcast channels on the service's streamer, and turns the engine's
 * event stream into state a screen can observe. A join or leave first listens for the matching
 * engine event, then publishes the request on requestedChannelSubject and calls the streamer, so
 * the answer cannot be missed; requestedChannel then drives activeUids. A subscription made at
 * construction keeps the per-user maps current from the same events. Waits for a channel's first
 * frame are cached in decodedFrameCache and tracked in joinDisposables, which leaving a channel
 * clears. Frame-wait failures reach observers through errors.
 */
package com.meetme.broadcast.service

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.meetme.broadcast.BroadcastService
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import com.meetme.broadcast.data.tokens.NoOpTokenManager
import com.meetme.broadcast.data.tokens.TokenType
import com.meetme.broadcast.event.AudioStateEvent
import com.meetme.broadcast.event.ChannelRequest
import com.meetme.broadcast.event.ChannelRequestedEvent
import com.meetme.broadcast.event.FaceDetectionEvent
import com.meetme.broadcast.event.GuestStreamerStatsEvent
import com.meetme.broadcast.event.JoinChannelEvent
import com.meetme.broadcast.event.LeaveChannelEvent
import com.meetme.broadcast.event.NoChannel
import com.meetme.broadcast.event.StreamerStatsEvent
import com.meetme.broadcast.event.StreamingEvent
import com.meetme.broadcast.event.UserJoinedEvent
import com.meetme.broadcast.event.UserOfflineEvent
import com.meetme.broadcast.event.VideoDecodedEvent
import com.meetme.broadcast.event.VideoEvents
import com.meetme.broadcast.event.VideoStateChangedEvent
import com.meetme.broadcast.FeatureFlags
import com.meetme.broadcast.faceunity.FaceUnityController
import com.meetme.broadcast.util.applyChannelToken
import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

open class StreamingViewModel(
    val service: BroadcastService,
    val eventsSource: VideoEvents,
    val isDebugging: Boolean
) {
    companion object {

        /**
         * Uid 0 means no particular user: a join with it counts as a viewer join, and activeUids
         * uses it as a marker for no requested channel.
         */
        const val NO_UID: Int = 0
    }

    /**
     * Written with postValue, so failures can be reported from any thread.
     */
    @JvmField
    val mutableErrors: MutableLiveData<Throwable> = MutableLiveData()
    val errors: LiveData<Throwable> = mutableErrors

    /**
     * Set just before each streamer join or leave call, so it holds the latest request, not
     * confirmed membership.
     */
    @JvmField
    val requestedChannelSubject: BehaviorSubject<ChannelRequest> =
        BehaviorSubject.createDefault<ChannelRequest>(NoChannel)
    val fuEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    val requestedChannel: Observable<ChannelRequest> = requestedChannelSubject
        .distinctUntilChanged()
        .share()

    // true while any channel is requested
    @JvmField
    val requestedChannelReplay: Observable<Boolean> = requestedChannel
        .map { it !== NoChannel }
        .replay(1)
        .refCount()

    /**
     * Read only by switchChannel, where true lets a viewer already in a channel switch with one
     * join call instead of leaving first.
     */
    var legacyJoinEnabled = true

    /**
     * When true, a viewer join (uid 0) that is not a switch starts waiting for uid 1's first
     * frames.
     */
    var autoSubscribe = true

    // emits the channel the streamer is in, completes empty when it is in none
    open val currentChannel: Maybe<String> = Maybe.create<String> { emitter ->
        val channel = service.streamer.currentChannel
        // Null and empty both mean no channel; the value is read again on every subscription.
        if (channel.isNullOrEmpty()) {
            emitter.onComplete()
        } else {
            emitter.onSuccess(channel)
        }
    }

    val disposables = CompositeDisposable()

    /**
     * Cleared by leaveCurrentChannel, which cancels pending frame waits; the fromAction entries
     * remove their cache keys at that point.
     */
    val joinDisposables = CompositeDisposable()

    /**
     * Maps a channel name to its pending first-frame wait, so joinChannel and observeVideoDecoded
     * share one wait instead of each starting its own timeout.
     */
    val decodedFrameCache = linkedMapOf<String, Single<VideoDecodedEvent>>()

    /** The remote users in the channel and their latest states, kept from the engine's events. */
    @JvmField
    val users = linkedSetOf<Int>()

    @JvmField
    val videoStates = hashMapOf<Int, VideoStateChangedEvent.State>()

    @JvmField
    val audioStates = hashMapOf<Int, AudioStateEvent.State>()

    @JvmField
    val stats = hashMapOf<Int, IRtcEngineEventHandler.RemoteVideoStats>()

    /**
     * An error here is only logged, and the maps stop updating after it.
     */
    init {
        disposables.add(eventsSource.events.subscribe({ event ->
            when (event) {
                is UserJoinedEvent -> users.add(event.uid)
                is UserOfflineEvent -> {
                    // Every per-uid entry is dropped, so a user who rejoins starts with no stale
                    // state or stats.
                    users.remove(event.uid)
                    videoStates.remove(event.uid)
                    audioStates.remove(event.uid)
                    stats.remove(event.uid)
                }
                is VideoStateChangedEvent -> videoStates[event.uid] = event.state
                is AudioStateEvent -> audioStates[event.uid] = event.state
                is StreamerStatsEvent -> stats[event.data.uid] = event.data
                is GuestStreamerStatsEvent -> stats[event.data.uid] = event.data
                else -> Unit
            }
        }, { Log.w("StreamingViewModel", "engine events ended", it) }))
    }

    /**
     * Consulted only when JoinOptions has no joinToken; joinChannel takes the first token it
     * emits.
     */
    var tokenManager: ChannelTokenManager = NoOpTokenManager

    /**
     * When the request becomes NoChannel, NO_UID passes through replay(1) and replaces the cached
     * uid, so a late subscriber never receives a uid from a channel already left; the last filter
     * hides that marker.
     */
    @JvmField
    val activeUids: Observable<Int> = requestedChannel
        .switchMap { request ->
            if (request === NoChannel) Observable.just(NO_UID) else remoteVideoUids()
        }
        .replay(1)
        .refCount()
        .filter { it != NO_UID }

    /**
     * fu events
     */
    val faceDetectionEvents: Flowable<FaceDetectionEvent> = fuEnabledSubject.distinctUntilChanged()
        .toFlowable(BackpressureStrategy.LATEST)
        .switchMap { enabled ->
            if (enabled) {
                eventsSource.events.ofType(FaceDetectionEvent::class.java)
            } else {
                Flowable.empty()
            }
        }

    /**
     * True when the streamer reports a non-empty channel at subscription time.
     */
    fun isInChannel(): Single<Boolean> = currentChannel.isEmpty.map { !it }

    fun joinChannel(options: JoinOptions): Single<JoinChannelEvent> {

        // Only uid 1 gets broadcaster tokens; uid 0 and every other uid get viewer tokens.
        val type = if (options.uid == 1) TokenType.BROADCASTER else TokenType.VIEWER

        val single = if (options.joinToken != null) {
            /**
             * If someone wants to pass a fixed join token we check for that.
             */
            Single.just(options)
        } else {
            // If the token stream ends without emitting, the join fails with
            // NoSuchElementException.
            tokenManager.observeTokens(options.channel, type)
                .firstOrError()
                .map { options.applyChannelToken(it) }
        }

        // The subscription goes into disposables, so disposing them also cancels a join still
        // waiting for its token.
        return single
            .doOnSubscribe { disposables.add(it) }
            .flatMap { joinOptions ->
                val joined = eventsSource.events.ofType(JoinChannelEvent::class.java)
                    .filter { it.channel == joinOptions.channel }
                    .firstOrError()
                // The last argument records only whether a shared secret is present, never the
                // secret itself.
                val request = ChannelRequestedEvent(
                    joinOptions.channel, joinOptions.uid, joinOptions.switchChannel, joinOptions.sharedSecret != null
                )
                // Both branches publish the request and call the streamer only after the
                // join-event listener is subscribed; only the non-switch branch may start a frame
                // wait.
                if (joinOptions.switchChannel) {
                    joined.runOnSubscribe {
                        requestedChannelSubject.onNext(request)
                        service.streamer.joinChannel(joinOptions)
                    }
                } else {
                    joined.runOnSubscribe {
                        requestedChannelSubject.onNext(request)
                        service.streamer.joinChannel(joinOptions)
                        // viewers start waiting for the broadcaster's first frames right away
                        if (autoSubscribe && joinOptions.uid == NO_UID) {
                            val channel = joinOptions.channel
                            // A pending wait for this channel is reused; its result or error
                            // removes the entry, so a later join starts a fresh wait.
                            val frames = decodedFrameCache.getOrPut(channel) { remoteVideoFrames(1) }
                            joinDisposables.addAll(
                                frames.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        { decodedFrameCache.remove(channel) },
                                        { error ->
                                            decodedFrameCache.remove(channel)
                                            mutableErrors.postValue(error)
                                        }
                                    ),
                                Disposables.fromAction { decodedFrameCache.remove(channel) }
                            )
                        }
                    }
                }
            }
    }

    @JvmOverloads
    fun switchChannel(channel: String, switchChannel: Boolean = false): Maybe<JoinChannelEvent> {
        // The flag also picks the role: true joins as uid 1, false as uid 0.
        val uid = if (switchChannel) 1 else NO_UID

        // leave the current channel unless it is the requested one
        val leave = currentChannel
            .filter { it != channel }
            .flatMap { leaveCurrentChannel().toMaybe() }
            .ignoreElement()

        // join the requested channel unless already in it
        val join = currentChannel
            .doOnSuccess { Log.d("StreamingViewModel", "already in channel $channel") }
            .flatMap { Maybe.just(JoinChannelEvent(it, uid, 0)) }
            .switchIfEmpty(joinChannel(JoinOptions(channel, uid)).toMaybe())
            .doOnSuccess { Log.d("StreamingViewModel", "switchChannel event: $it") }

        // andThen subscribes join only after leave completes, so join reads the channel again; if
        // one is still reported, a synthetic JoinChannelEvent with 0 as its last field is emitted
        // instead of joining.
        val legacyJoin = leave.andThen(join)

        // Example: a viewer in channel a who is not broadcasting calls switchChannel(b) and gets
        // one join with switchChannel = true and no leave; a viewer in no channel falls through to
        // legacyJoin.
        if (!switchChannel && legacyJoinEnabled && !service.streamer.isBroadcasting()) {
            // a viewer already in a channel switches over directly
            return currentChannel
                .flatMapSingleElement { joinChannel(JoinOptions(channel, uid, switchChannel = true)) }
                .switchIfEmpty(legacyJoin)
        }
        return legacyJoin
    }

    /**
     * The name is used only to drop its cache entry; the leave always targets the streamer's
     * current channel.
     */
    fun leaveChannel(channel: String): Single<LeaveChannelEvent> =
        Completable.fromAction { decodedFrameCache.remove(channel) }
            .andThen(leaveCurrentChannel())

    /**
     * Order: the LeaveChannelEvent listener is subscribed, frame waits and the cache are cleared,
     * then NoChannel is published and the streamer leaves; the result is the first leave event
     * seen.
     */
    fun leaveCurrentChannel(): Single<LeaveChannelEvent> =
        eventsSource.events.ofType(LeaveChannelEvent::class.java)
            .firstOrError()
            .doOnSubscribe {
                joinDisposables.clear()
                decodedFrameCache.clear()
            }
            .runOnSubscribe {
                requestedChannelSubject.onNext(NoChannel)
                service.streamer.leaveChannel(false)
            }

    /**
     * Example: state events for uids 0, 5, 5, 1, 7 yield 5 then 7. Uids 0 and 1 and stopped video
     * are dropped, and only consecutive repeats collapse, so 5, 7, 5 emits all three.
     */
    fun remoteVideoUids(): Observable<Int> =
        eventsSource.events.ofType(VideoStateChangedEvent::class.java)
            .filter { it.uid != NO_UID }
            .filter { it.state != VideoStateChangedEvent.State.STOPPED }
            .map { it.uid }
            .filter { it != 1 }
            .distinctUntilChanged { previous, current -> previous == current }
            .toObservable()

    fun userOfflineEvents(uid: Int): Flowable<UserOfflineEvent> =
        eventsSource.events.ofType(UserOfflineEvent::class.java)
            .filter { it.uid == uid }

    /**
     * fullFrameMode matters only when a controller is created; an existing controller is kept
     * unchanged.
     */
    fun setFaceUnityEnabled(isEnabled: Boolean, fullFrameMode: Boolean) {
        val streamer = service.streamer
        if (isEnabled) {
            if (streamer.faceUnityController == null && FeatureFlags.getInstance().faceUnityAvailable) {
                streamer.faceUnityController = FaceUnityController(streamer.context, fullFrameMode)
            }
        } else if (streamer.faceUnityController != null) {
            streamer.releaseFaceUnity()
        }
        // Published even when the feature flag blocked creating a controller, so face detection
        // events are still listened for.
        fuEnabledSubject.onNext(isEnabled)
    }

    /**
     * With no current channel, flatMapSingle on the empty Maybe fails with NoSuchElementException,
     * and that error is also posted to errors.
     */
    fun observeVideoDecoded(): Single<VideoDecodedEvent> =
        currentChannel
            .flatMapSingle { channel -> decodedFrameCache.getOrPut(channel) { remoteVideoFrames(1) } }
            .doOnError { mutableErrors.postValue(it) }
            .doOnSubscribe { joinDisposables.add(it) }

    /**
     * Completes with the first sign of video from [fromUid]: a decoded frame or streamer stats.
     */
    fun remoteVideoFrames(fromUid: Int): Single<VideoDecodedEvent> {
        val frames = eventsSource.events.ofType(VideoDecodedEvent::class.java)
            .filter { it.uid == fromUid }
        val remoteStreamerStats = eventsSource.events.ofType(StreamerStatsEvent::class.java)
            .filter { it.data.uid == fromUid }
        val guestStreamerStats = eventsSource.events.ofType(GuestStreamerStatsEvent::class.java)
            .filter { it.data.uid == fromUid }
        // The first match from any of the three sources wins; with none within 20 seconds the
        // Single fails with TimeoutException. A stats event becomes VideoDecodedEvent(fromUid, 0,
        // 0, 0), and cache() shares one upstream wait and replays its outcome.
        return Flowable.merge<StreamingEvent>(frames, remoteStreamerStats, guestStreamerStats)
            .firstOrError()
            .timeout(20L, TimeUnit.SECONDS)
            .map { event -> event as? VideoDecodedEvent ?: VideoDecodedEvent(fromUid, 0, 0, 0) }
            .cache()
    }
}

// runs onSubscribe only after this single is subscribed, so its answer is not missed
fun <T> Single<T>.runOnSubscribe(onSubscribe: () -> Unit): Single<T> =
    this.toMaybe().mergeWith(Maybe.empty<T>().doOnComplete(onSubscribe)).firstOrError()
