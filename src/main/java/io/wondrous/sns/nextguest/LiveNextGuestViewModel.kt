/*
 * Runs the next-guest game for both the broadcaster and viewers as a graph of Rx streams, fed by
 * PublishSubjects that the public methods push into. The broadcast id from subscribeToBroadcast
 * keys the start, end, status and realtime calls. unsubscribeFromBroadcast sends None, which
 * switches the realtime feed to empty. Host commands, realtime messages and fetched feature status
 * are mapped to NextGuestState values and merged into gameState, which stores each value in
 * currentState for synchronous checks and later stream steps. currentUserFlag picks the
 * broadcaster path (requesting contestants) or the viewer path (join state, queue, favorites), and
 * streamClientId from onViewerSubscribed tells whether the viewer's own stream is the contestant.
 * Most streams are lazy and shared, so nothing runs until a consumer subscribes.
 */
package io.wondrous.sns.nextguest

import android.util.Log
import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.switchIfTrue
import com.meetme.utils.rxjava.toResult
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.exception.nextguest.NextGuestInQueueException
import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestContestantEndMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestContestantStartMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestEndedMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestFavoriteUpdatedPersonalMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestQueueUpdatedMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestQueueUpdatedPersonalMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestStartedMessage
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestUpdatedMessage
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.nextguest.usecase.NextGuestJoinButtonUseCase
import org.funktionale.option.Option
import org.funktionale.option.toOption
import sns.experimental.SnsFutureInternal
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject

/**
 * Properties are built in declaration order, so a stream chained directly on another field must be
 * declared after it. Fields used only inside lambdas are read when the lambda runs, so their
 * position does not matter.
 */
@SnsFutureInternal
class LiveNextGuestViewModel @Inject constructor(
    appSpecifics: SnsAppSpecifics,
    snsFeatures: SnsFeatures,
    configRepository: ConfigRepository,
    gameController: NextGuestGameController,
    nuePreference: NextGuestNuePreference,
    joinTooltipPreference: NextGuestJoinTooltipPreference,
    joinButtonUseCase: NextGuestJoinButtonUseCase
) : ViewModel(), NextGuestViewModel {

    /**
     * When true, the broadcaster-side streams request contestants and the viewer-side filters drop
     * realtime and feature events. It is read at each event, so a change only affects events that
     * arrive after updateCurrentUserFlag.
     */
    private var currentUserFlag = false

    private val gameController = gameController
    private val nuePreference = nuePreference
    private val joinTooltipPreference = joinTooltipPreference

    // Logging is only enabled for VPaaS apps
    private val isVPaas: Boolean = appSpecifics is VPaasAppSpecifics

    private val nextGuestEnabled = snsFeatures.isEnabled(SnsFeature.NEXT_GUEST)
    private val joinRequested = AtomicBoolean(false)
    /**
     * Starts at -1, the same value getStreamClientIdOf returns for states with no contestant.
     * Comparisons against it therefore match those states until onViewerSubscribed stores a real
     * id.
     */
    private val streamClientId = AtomicInteger(-1)
    /**
     * Holds the last state emitted by gameState and is set in its doOnNext. It is only updated
     * while gameState has a subscriber, and isContestant, onAlternateVideoAvailable and several
     * stream steps read it.
     */
    private val currentState = AtomicReference<NextGuestState>(NextGuestState.Unknown)
    /**
     * Last viewer join state. When viewerJoinStateUpdates is disposed while this is InQueue, the
     * viewer leaves the queue.
     */
    private val joinState = AtomicReference<NextGuestJoinState>(NextGuestJoinState.CanJoin)
    /**
     * Set to the latest accepting flag each time availableJoinState combines its inputs.
     */
    private val joinEnabledState = AtomicReference<Boolean>(false)

    // Replayed: a stream that subscribes while the config is being handed out (the introduction,
    // the blur radius) still gets it.
    private val nextGuestConfig = configRepository.nextGuestConfig
        .subscribeOn(Schedulers.io())
        .replay(1).refCount()

    /**
     * Takes getMaxGuests from the first config value and replays it; contestantStartEvent and
     * contestantLoadedEvent use it as the loading timeout in seconds. Because of take(1), a later
     * config does not change it, and viewer feature-based starts wait until it exists.
     */
    private val nextGuestLoadingTimeout = nextGuestConfig
        .map { it.getMaxGuests() }
        .take(1)
        .replay(1).refCount()

    // Inbound commands
    private val broadcastEndSubject = PublishSubject.create<Unit>()
    /**
     * A BehaviorSubject, so late subscribers get the current broadcast id, or None after
     * unsubscribeFromBroadcast.
     */
    private val broadcastIdSubject = BehaviorSubject.create<Option<String>>()

    /**
     * Replayed so that each take(1) below reads the current value at once instead of waiting for
     * the next push.
     */
    private val broadcastIdOptional = broadcastIdSubject.hide()
        .observeOn(Schedulers.io())
        .replay(1).refCount()

    /**
     * Drops None, so a step that takes one id from here waits for the next subscribeToBroadcast
     * rather than failing.
     */
    private val broadcastId: Observable<String> = broadcastIdOptional
        .filter { it.isDefined() }
        .map { it.get() }

    private val nextGuestStartSubject = PublishSubject.create<Unit>()
    private val nextGuestUpdateSubject = PublishSubject.create<NextGuestHostSettings>()
    private val nextGuestEndSubject = PublishSubject.create<Unit>()
    private val onNextContestantClickedSubject = PublishSubject.create<Unit>()
    private val joinQueueSubject = PublishSubject.create<Option<String>>()
    private val refreshSubject = PublishSubject.create<Unit>()
    private val contestantAnimationEndedSubject = PublishSubject.create<Unit>()
    private val fetchFeatureSubject = PublishSubject.create<Unit>()
    /**
     * Carries the userNetworkId that onAlternateVideoAvailable passes through its checks.
     */
    private val gameStatusSubject = PublishSubject.create<String>()
    /**
     * Carries the stream uid of an alternative broadcast that ended.
     */
    private val alternativeBroadcastEndedSubject = PublishSubject.create<Int>()

    // The first start request shows the NUE dialog until it has been seen
    override val showNueDialog: Observable<Unit> = nextGuestStartSubject
        .filter { !nuePreference.get() }
        .take(1)
        .switchMap { nextGuestConfig.take(1).map { Unit } }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest NUE dialog shown") }

    /**
     * Broadcaster start path, used once the NUE preference is set. Taps within one second of the
     * first are dropped and the current broadcast id is read once, with None skipped. Host
     * settings are fetched, then startGame runs. The result is wrapped and shared, so the success
     * and error feeds see a single request.
     */
    private val broadcasterStartGameResult = nextGuestStartSubject
        .filter { nuePreference.get() }
        .throttleFirst(1, TimeUnit.SECONDS)
        .switchMap { broadcastIdOptional.take(1) }
        .filter { it.isDefined() }
        .switchMap { id -> gameController.hostSettings().toObservable().map { settings -> id.get() to settings } }
        .switchMap { (id, settings) -> gameController.startGame(id, settings).toObservable().toResult() }
        .share()

    /**
     * Each successful start becomes a Waiting state built from the startGame result.
     */
    private val broadcasterStartGameEvent = broadcasterStartGameResult.successData()
        .map { NextGuestState.Waiting(it) }

    override val gameErrors: Observable<Throwable> = broadcasterStartGameResult.errorsOf()

    /**
     * endGame completes without a value, so toSingleDefault turns that completion into GameEnded
     * before it is wrapped as a Result.
     */
    private val broadcasterEndGameResult = nextGuestEndSubject
        .switchMap { broadcastId.take(1) }
        .switchMap { id ->
            gameController.endGame(id)
                .toSingleDefault<NextGuestState>(NextGuestState.GameEnded)
                .toObservable()
                .toResult()
        }
        .share()

    /**
     * Pairs each network id with the latest broadcast id; ids pushed before any broadcast id are
     * dropped by withLatestFrom. switchMap cancels a pending lookup when a newer one arrives.
     */
    private val gameStatusObservable = gameStatusSubject
        .withLatestFrom(broadcastId) { userNetworkId, id -> id to userNetworkId }
        .switchMap { (id, userNetworkId) ->
            gameController.featureStatusForUser(id, userNetworkId)
                .toObservable()
                // Status errors are dropped without ending the stream
                .onErrorResumeNext(GameStatusErrorHandler<Throwable, SnsNextGuestFeature>())
                .toResult()
        }
        .doOnNext { if (isVPaas) Log.i(TAG, "gameStatusObservable = $it") }

    /**
     * Feature fetches triggered by onViewerSubscribed or onConnectionReconnected are merged with
     * per-user status lookups. The stream is shared so nextGuestFeature and noFeatureEvent split
     * one request into its success and failure sides.
     */
    private val featureStatusObservable = fetchFeatureSubject
        .switchMap { broadcastId.take(1) }
        .switchMap { id -> gameController.featureStatus(id).toResult() }
        .mergeWith(gameStatusObservable)
        .share()

    private val nextGuestFeature: Observable<SnsNextGuestFeature> = featureStatusObservable
        .filter { it.isSuccess }
        .map { it.data }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest feature = $it") }
        .share()

    /**
     * A failed status fetch carries no feature; viewerEndGameEvent turns it into GameEnded, but
     * only while a game is active.
     */
    private val noFeatureEvent = featureStatusObservable
        .filter { !it.isSuccess }
        .map { it.error }
        .doOnNext { if (isVPaas) Log.i(TAG, "No NextGuest feature") }

    /**
     * A new id, or None, disposes the realtime subscription for the previous broadcast.
     */
    private val realtimeMessages: Observable<NextGuestRealtimeMessage> = broadcastIdOptional
        .switchMap { if (it.isDefined()) gameController.realtimeMessages(it.get()) else Observable.empty() }
        .share()

    /**
     * Each viewer-side realtime message or feature result triggers a fresh clientState fetch for
     * the latest broadcast. switchMapSingle drops a fetch that is still pending when the next
     * event arrives.
     */
    private val clientStateResult = Observable.merge<Any>(
        realtimeMessages.filter { !currentUserFlag },
        nextGuestFeature.filter { !currentUserFlag }
    )
        .withLatestFrom(broadcastId) { _, id -> id }
        .switchMapSingle { id -> gameController.clientState(id).toResult() }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest client state = ${it.data}") }
        .share()

    /**
     * A viewer learns of a game from a fetched feature, which only flows once the loading timeout
     * config is known, or from a started message. Both become Waiting with the game id.
     */
    private val viewerStartGameEvent: Observable<NextGuestState> = Observable.merge(
        nextGuestLoadingTimeout.switchMap {
            nextGuestFeature
                .map<NextGuestState> { feature -> NextGuestState.Waiting(feature.gameData.gameId) }
        },
        realtimeMessages.filter { !currentUserFlag }
            .ofType(NextGuestStartedMessage::class.java)
            .map<NextGuestState> { NextGuestState.Waiting(it.gameId) }
    ).share()

    /**
     * Ends seen by a viewer: an ended message, or a failed feature fetch while the current state
     * is still active.
     */
    private val viewerEndGameEvent: Observable<NextGuestState> = Observable.merge(
        realtimeMessages.filter { !currentUserFlag }
            .ofType(NextGuestEndedMessage::class.java)
            .map<NextGuestState> { NextGuestState.GameEnded },
        noFeatureEvent.filter { isActiveState(currentState.get()) }
            .map<NextGuestState> { NextGuestState.GameEnded }
    )
        .share()

    /**
     * Any of these sources ends the game: the broadcast ending, a successful endGame, or a
     * viewer-side end.
     */
    private val gameEndEvent: Observable<NextGuestState> = Observable.merge(
        broadcastEndSubject.map<NextGuestState> { NextGuestState.GameEnded },
        broadcasterEndGameResult.successData(),
        viewerEndGameEvent
    )

    /**
     * Queue size comes from realtime updates and fetched features, and is reset to 0 on any game
     * end. replay(1) lets the withLatestFrom users below read the last count; until one count has
     * been emitted, their events are dropped.
     */
    override val contestantCount: Observable<Int> = realtimeMessages
        .ofType(NextGuestQueueUpdatedMessage::class.java)
        .map { it.queueCount }
        .mergeWith(nextGuestFeature.map { it.queueCount })
        .mergeWith(gameEndEvent.map { 0 })
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest $it participants in queue") }
        .replay(1).refCount()

    /**
     * Emits nothing when the feature flag is off.
     */
    override val viewerQueueCountEnabled: Observable<Boolean> = nextGuestConfig
        .filter { nextGuestEnabled }
        .map { it.isEnabled() }

    /**
     * Each contestant start message becomes Loading, carrying the loading timeout read from
     * config.
     */
    private val contestantStartEvent: Observable<NextGuestState> = nextGuestLoadingTimeout
        .switchMap { timeout ->
            realtimeMessages
                .ofType(NextGuestContestantStartMessage::class.java)
                .map<NextGuestState> {
                    NextGuestState.Loading(it.gameId, it.data, timeout)
                }
        }
        .share()

    // A loading contestant is moved into the box once the loading timeout has passed
    private val contestantLoadedEvent: Observable<NextGuestState> = Observable.merge(contestantStartEvent, viewerStartGameEvent)
        .ofType(NextGuestState.Loading::class.java)
        .switchMap { loading ->
            nextGuestLoadingTimeout
                .switchMap { timeout -> Observable.timer(timeout.toLong(), TimeUnit.SECONDS) }
                .map { loading }
        }
        .map<NextGuestState> {
            // switchMap restarts the timer on each new Loading, so only the latest contestant
            // reaches the box. For example, with a timeout of 10, ContestantInBox follows Loading
            // after 10 seconds unless another Loading arrives first.
            NextGuestState.ContestantInBox(it.gameId, it.contestantData)
        }
        .share()

    /**
     * Acts only when the ended stream belongs to the contestant in the current state and that
     * state has a game id; otherwise the event is dropped.
     */
    private val alternativeBroadcastEndedEvent: Observable<NextGuestState> = alternativeBroadcastEndedSubject
        .withLatestFrom(contestantCount) { streamUid, count -> streamUid to count }
        .switchMap { (streamUid, count) ->
            val state = currentState.get()
            if (getStreamClientIdOf(state) != streamUid || state.gameId == null) {
                Observable.empty()
            } else {
                // The reason is UNKNOWN because this path has no end message to take one from.
                Observable.just(
                    toEndState(state, state.gameId!!, streamUid, NextDateContestantEndReason.UNKNOWN, count)
                )
            }
        }

    /**
     * A fetched feature restores Waiting only when no game is active locally. While a game is
     * active, the feature is ignored so an in-progress contestant state is not reset.
     */
    private val featureGameStatus: Observable<NextGuestState> = nextGuestFeature
        .switchMap { feature ->
            val gameId = feature.gameData.gameId
            if (isActiveState(currentState.get())) {
                Observable.empty()
            } else {
                Observable.just<NextGuestState>(NextGuestState.Waiting(gameId))
            }
        }

    /**
     * End messages go through toEndState with the current state and the latest queue count. They
     * are merged with alternative-broadcast ends and feature-based restores, which are included in
     * this stream.
     */
    private val contestantEndEvent: Observable<NextGuestState> = realtimeMessages
        .ofType(NextGuestContestantEndMessage::class.java)
        .withLatestFrom(contestantCount) { message, count -> message to count }
        .map { (message, count) ->
            toEndState(currentState.get(), message.gameId, message.streamClientId, message.reason, count)
        }
        .mergeWith(alternativeBroadcastEndedEvent)
        .mergeWith(featureGameStatus)
        .share()

    /**
     * When the UI reports that the end animation finished, the latest ContestantEndAnimation goes
     * through toEndState again. It is no longer ContestantInBox, so with a count of 0 the result
     * is Waiting(gameId); with a count of 3 it is ContestantLeftBox.
     */
    private val contestantAnimationEndEvent: Observable<NextGuestState> = contestantAnimationEndedSubject
        .withLatestFrom(
            contestantEndEvent.ofType(NextGuestState.ContestantEndAnimation::class.java),
            contestantCount
        ) { _, animation, count -> animation to count }
        .switchMap { (animation, count) ->
            Observable.just(
                toEndState(animation, animation.gameId, animation.contestantStreamClientId, animation.endReason, count)
            )
        }
        .share()

    /**
     * The single merged state for both roles; doOnNext stores each state before consumers see it.
     * An upstream error is logged, then turned into no emission through the Result wrap instead of
     * reaching subscribers as onError.
     */
    override val gameState: Observable<NextGuestState> = Observable.mergeArray<NextGuestState>(
        broadcasterStartGameEvent,
        viewerStartGameEvent,
        gameEndEvent,
        contestantLoadedEvent,
        contestantStartEvent,
        contestantAnimationEndEvent,
        contestantEndEvent
    )
        .doOnNext { currentState.set(it) }
        .doOnError { Log.e(TAG, "NextGuest game state unhandled error", it) }
        .toResult()
        .switchMap { if (it.isSuccess) Observable.just(it.data) else Observable.empty() }
        .replay(1).refCount()

    override val blurRadius: Observable<Int> = gameState
        .filter { it is NextGuestState.Loading || it is NextGuestState.ContestantInBox }
        .switchMap { state ->
            nextGuestConfig.take(1).map {
                // Gives 0 when the contestant stream is this viewer's own, so viewers see
                // themselves unblurred; otherwise it uses the configured face-obscure radius. For
                // example, own id 7 with contestant 7 gives 0.
                if (getStreamClientIdOf(state) == streamClientId.get()) 0 else it.getFaceObscureConfig().blurRadius
            }
        }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest blur enabled blurRadius = $it") }

    /**
     * The viewer's own stream is skipped, so only other contestants' stream ids are emitted.
     */
    override val contestantStreamClientId: Observable<Int> = gameState.ofType(NextGuestState.ContestantInBox::class.java)
        .switchMap { state ->
            if (state.contestantData.streamClientId == streamClientId.get()) {
                Observable.empty()
            } else {
                Observable.just(state.contestantData.streamClientId)
            }
        }

    /**
     * Settings sent before any gameState, or while the game is inactive, are dropped. The !!
     * expects active states to carry a game id.
     */
    override val updateResult: Observable<Result<Boolean>> = nextGuestUpdateSubject
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest update settings = $it") }
        .withLatestFrom(gameState) { settings, state -> settings to state }
        .filter { (_, state) -> isActiveState(state) }
        .switchMap { (newSettings, state) -> gameController.updateGame(state.gameId!!, newSettings) }

    /**
     * Viewer-side feature types come from a started message's channelName or a fetched feature's
     * type, and gameController checks each one.
     */
    override val incompatibleFeatureType: Observable<Int> = Observable.merge(
        realtimeMessages
            .filter { !currentUserFlag && it is NextGuestStartedMessage }
            .map { (it as NextGuestStartedMessage).channelName }
            .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest realtime feature type = $it") },
        nextGuestFeature
            .filter { !currentUserFlag }
            .map { it.type }
            .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest feature type = $it") }
    )
        .switchMap { gameController.incompatibleFeatureType(it) }

    private val showJoinLineSnackbarSubject = PublishSubject.create<Unit>()

    override val showJoinLineSnackbar: Observable<Unit> = showJoinLineSnackbarSubject.hide()

    private val viewerJoinQueueSubject = PublishSubject.create<Unit>()

    /**
     * A join is attempted only in an active state, using this viewer's stream id. A success also
     * triggers the join-line snackbar.
     */
    private val viewerJoinedQueue = viewerJoinQueueSubject
        .withLatestFrom(gameState) { _, state -> state }
        .filter { isActiveState(it) }
        .switchMap { state ->
            gameController.joinQueue(state.gameId!!, streamClientId.get())
                .toObservable()
                .toResult()
                .doOnNext {
                    if (it.isSuccess) {
                        showJoinLineSnackbarSubject.onNext(Unit)
                    }
                }
        }.share()

    /**
     * On the broadcaster side, each Waiting state waits until the queue holds at least one entry,
     * then requests a contestant once. A newer state cancels the wait.
     */
    private val firstContestantResult = gameState
        .filter { currentUserFlag && it is NextGuestState.Waiting }
        .switchMap { state -> contestantCount.filter { it > 0 }.take(1).map { state } }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest requesting first contestant") }
        .switchMapSingle { gameController.nextContestant(it).toResult() }
        .share()

    /**
     * On the broadcaster side, ContestantLeftBox, whether from the animation end or directly from
     * an end, requests the next contestant.
     */
    private val contestantAnimationEndResult = contestantAnimationEndEvent.mergeWith(contestantEndEvent)
        .filter { currentUserFlag && it is NextGuestState.ContestantLeftBox }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest contestant left, requesting next contestant") }
        .switchMapSingle { gameController.nextContestant(it).toResult() }
        .share()

    /**
     * Skips using the state stored at click time, not a state from the stream.
     */
    private val nextContestantResult = onNextContestantClickedSubject
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest next contestant clicked") }
        .switchMapSingle { gameController.skipContestant(currentState.get()).toResult() }
        .share()

    /**
     * Reports a contestant start on the broadcaster side; firstElement waits until a broadcast id
     * exists.
     */
    private val contestantStartResult = contestantStartEvent
        .filter { currentUserFlag }
        .switchMapMaybe { state -> broadcastId.firstElement().map { it to state.gameId!! } }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest contestant starting broadcastId=${it.first}") }
        .switchMapSingle { (id, gameId) -> gameController.contestantStarted(id, gameId).toResult() }
        .share()

    /**
     * Any successful contestant request signals an update without data.
     */
    override val contestantUpdated: Observable<Unit> = Observable.merge<Any>(
        firstContestantResult.successData(),
        nextContestantResult.successData(),
        contestantAnimationEndResult.successData(),
        contestantStartResult.successData()
    ).map { /* no data needed */ }

    /**
     * Subscribes to personal messages for the current broadcast on each viewer start event.
     * switchMap drops the previous subscription.
     */
    private val privateRealtimeMessages: Observable<NextGuestRealtimeMessage> = viewerStartGameEvent
        .switchMap { broadcastId.take(1) }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest subscribing to private messages broadcastId=$it") }
        .switchMap { gameController.privateRealtimeMessages(it).toObservable() }
        .share()

    /**
     * A join refused because the viewer is already in the queue is reported here instead of in
     * nextGuestErrors.
     */
    override val viewerInQueueError: Observable<Throwable> = viewerJoinedQueue.errorsOf()
        .filter { it is NextGuestInQueueException }

    private val leaveQueueSubject = PublishSubject.create<Unit>()

    /**
     * Leaving is requested only while the game is active; otherwise the push is dropped.
     */
    private val viewerLeftQueue = leaveQueueSubject
        .withLatestFrom(gameState) { _, state -> state }
        .filter { isActiveState(it) }
        .switchMap { state -> gameController.leaveQueue(state.gameId!!).toObservable().toResult() }
        .share()

    /**
     * Every source maps to true and passes only when the feature flag is on. With
     * distinctUntilChanged, at most one value passes. availableJoinState emits nothing until this
     * has emitted.
     */
    private val acceptingGuests: Observable<Boolean> = Observable.merge(
        realtimeMessages.ofType(NextGuestStartedMessage::class.java)
            .filter { !currentUserFlag }
            .map { true },
        realtimeMessages.ofType(NextGuestUpdatedMessage::class.java)
            .map { true },
        nextGuestFeature.filter { !currentUserFlag }
            .map { true }
    )
        .filter { nextGuestEnabled }
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest accepting guests = $it") }
        .distinctUntilChanged()

    /**
     * Queue position comes from personal messages, or from fetched client state when the position
     * is positive.
     */
    private val viewerQueueState: Observable<NextGuestJoinState> = privateRealtimeMessages
        .ofType(NextGuestQueueUpdatedPersonalMessage::class.java)
        .map<NextGuestJoinState> { NextGuestJoinState.InQueue(it.numberInQueue) }
        .mergeWith(
            clientStateResult.successData()
                .filter { it.numberInQueue > 0 }
                .map { NextGuestJoinState.InQueue(it.numberInQueue) }
                .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest client queue state = $it") }
        )
        .distinctUntilChanged()

    /**
     * Viewer side only: true when the state's contestant stream id equals this viewer's stored id.
     */
    private val viewerStreamIsContestant: Observable<Boolean> = gameState
        .filter { !currentUserFlag }
        .map { getStreamClientIdOf(it) == streamClientId.get() }
        .distinctUntilChanged()
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest viewer is contestant = $it") }
        .share()

    /**
     * True when the viewer's stream is the contestant, a join succeeded, a leave failed, or client
     * state shows a position above 0 while not the contestant. startWith(false) lets combineLatest
     * emit before any of these arrive.
     */
    private val viewerInQueue: Observable<Boolean> = Observable.merge(
        viewerStreamIsContestant,
        viewerJoinedQueue.map { it.isSuccess },
        viewerLeftQueue.map { !it.isSuccess },
        clientStateResult.successData()
            .withLatestFrom(viewerStreamIsContestant) { state, isContestant -> state to isContestant }
            .filter { (_, isContestant) -> !isContestant }
            .map { (state, _) -> state.numberInQueue > 0 }
    )
        .startWith(false)
        .distinctUntilChanged()

    /**
     * Resets to false on each new viewer game start.
     */
    private val viewerAlreadyPlayed: Observable<Boolean> = Observable.merge(
        clientStateResult.successData().map { it.wasParticipant },
        viewerStartGameEvent.map { false }
    )
        .startWith(false)
        .distinctUntilChanged()

    private val viewerInFavorites: Observable<Boolean> = Observable.merge(
        clientStateResult.successData().map { it.isFavorited },
        privateRealtimeMessages.ofType(NextGuestFavoriteUpdatedPersonalMessage::class.java)
            .map { it.isFavorite }
    )
        .startWith(false)
        .distinctUntilChanged()
        .doOnNext { if (isVPaas) Log.i(TAG, "NextGuest viewer in favorites list = $it") }

    // No join state is emitted while the viewer is in the queue
    private val availableJoinState: Observable<NextGuestJoinState> = Observable.combineLatest(
        acceptingGuests,
        viewerInFavorites,
        viewerAlreadyPlayed,
        viewerInQueue
    ) { accepting: Boolean, inFavorites: Boolean, alreadyPlayed: Boolean, inQueue: Boolean ->
        joinEnabledState.set(accepting)
        // Branch order sets priority. For example, accepting with alreadyPlayed and inFavorites
        // both true gives WasParticipant, and inQueue true overrides everything with null.
        val state: NextGuestJoinState? = when {
            inQueue -> null
            !accepting -> NextGuestJoinState.Gone
            alreadyPlayed -> NextGuestJoinState.WasParticipant
            inFavorites -> NextGuestJoinState.InFavorites
            else -> NextGuestJoinState.CanJoin
        }
        // A null state becomes None and is filtered out below, so InQueue values reach the viewer
        // only from other sources.
        state.toOption()
    }
        .filter { it.isDefined() }.map { it.get() }

    /**
     * Merges all join-state sources. distinctUntilChanged drops repeats, such as CanJoin arriving
     * from both a start event and availableJoinState.
     */
    private val viewerJoinStateUpdates: Observable<NextGuestJoinState> = Observable.mergeArray<NextGuestJoinState>(
        viewerJoinedQueue.successData().map { NextGuestJoinState.InQueue(it) },
        viewerStreamIsContestant.filter { it }.map { NextGuestJoinState.StreamingNow },
        viewerQueueState,
        viewerStartGameEvent.filter { it is NextGuestState.Waiting }.map { NextGuestJoinState.CanJoin },
        viewerEndGameEvent.map { NextGuestJoinState.Gone },
        availableJoinState,
        gameState.filter { it is NextGuestState.Unknown }.map { NextGuestJoinState.Gone }
    )
        .distinctUntilChanged()
        .doOnNext {
            joinState.set(it)
            if (isVPaas) Log.i(TAG, "NextGuest viewer join state = $it")
        }
        .doOnError { Log.e(TAG, "NextGuest viewer join state unhandled error", it) }
        .doOnDispose { if (joinState.get() is NextGuestJoinState.InQueue) leaveQueue() }
        .toResult()
        .switchMap { if (it.isSuccess) Observable.just(it.data) else Observable.empty() }
        .share()

    /**
     * Join-state updates are gated by the config's isFaceObscureEnabled value through
     * switchIfTrue.
     */
    override val viewerJoinState: Observable<NextGuestJoinState> = joinButtonUseCase.configRepository.nextGuestConfig
        .map { it.isFaceObscureEnabled() }
        .switchIfTrue { viewerJoinStateUpdates }

    /**
     * NoSuchElementException failures are not reported; a join refused as already in the queue
     * goes to viewerInQueueError instead.
     */
    override val nextGuestErrors: Observable<Throwable> = Observable.mergeArray(
        viewerJoinedQueue.errorsOf().filter { it !is NextGuestInQueueException },
        viewerLeftQueue.errorsOf(),
        broadcasterEndGameResult.errorsOf(),
        firstContestantResult.errorsOf().filter { it !is NoSuchElementException },
        nextContestantResult.errorsOf().filter { it !is NoSuchElementException },
        contestantAnimationEndResult.errorsOf().filter { it !is NoSuchElementException },
        contestantStartResult.errorsOf().filter { it !is NoSuchElementException },
        clientStateResult.errorsOf().filter { it !is NoSuchElementException }
    )
        .doOnNext { if (isVPaas) Log.w(TAG, "Received next guest error: $it") }

    /**
     * Shows the tooltip on CanJoin only while the stored value is 0, meaning no display time has
     * been recorded yet.
     */
    override val showJoinBtnTooltip: Observable<Unit> = viewerJoinState
        .ofType(NextGuestJoinState.CanJoin::class.java)
        .switchMap { Observable.fromCallable { joinTooltipPreference.get() != 0L } }
        .filter { !it }
        .map {
            if (isVPaas) Log.i(TAG, "NextGuest show join button tooltip")
        }
        .share()

    override val joinBtnTooltipShown: Observable<Unit> = showJoinBtnTooltip
        .switchMapSingle { Single.fromCallable { joinTooltipPreference.get() != 0L } }
        .filter { !it }
        .map {
            // Records the display time, so later CanJoin states no longer show the tooltip. The
            // re-check skips the write if a time is already stored.
            joinTooltipPreference.set(joinTooltipPreference.clock.now())
        }

    /**
     * Like the other command methods, this only pushes into a PublishSubject, which keeps no
     * value. A push made while the matching stream has no subscriber is lost.
     */
    override fun leaveQueue() {
        leaveQueueSubject.onNext(Unit)
    }

    override fun endNextGuest() {
        nextGuestEndSubject.onNext(Unit)
    }

    override fun updateNextGuest(newSettingsData: NextGuestHostSettings) {
        nextGuestUpdateSubject.onNext(newSettingsData)
    }

    override fun onNextContestantClicked() {
        onNextContestantClickedSubject.onNext(Unit)
    }

    override fun unsubscribeFromBroadcast() {
        if (isVPaas) {
            Log.i(TAG, "NextGuest unsubscribe")
        }
        // Sending None ends the realtime subscription. Steps that later take one broadcast id wait
        // for the next subscribeToBroadcast.
        broadcastIdSubject.onNext(Option.None)
    }

    override fun onBroadcastEnd() {
        broadcastEndSubject.onNext(Unit)
    }

    override fun setJoinQueueUser(userId: String?) {
        joinQueueSubject.onNext(userId.toOption())
    }

    override fun updateCurrentUserFlag(currentUserFlag: Boolean) {
        // This is not observable; stream filters read it for each event.
        this.currentUserFlag = currentUserFlag
    }

    override fun subscribeToBroadcast(broadcastId: String) {
        if (isVPaas) {
            Log.i(TAG, "NextGuest subscribed to Live Queue broadcastId=$broadcastId")
        }
        broadcastIdSubject.onNext(broadcastId.toOption())
    }

    override fun onViewerSubscribed(streamClientUid: Int) {
        if (isVPaas) {
            Log.i(TAG, "Viewer subscribed. streamClientUid=$streamClientUid")
        }
        // Stores the stream id before the fetch, so comparisons made for the fetched result use
        // the new id.
        streamClientId.set(streamClientUid)
        fetchFeatureSubject.onNext(Unit)
    }

    override fun isContestant(streamUid: Int): Boolean {
        val state = currentState.get()
        // Only ContestantInBox counts; any other state compares against -1.
        return streamUid == (if (state is NextGuestState.ContestantInBox) state.contestantData.streamClientId else -1)
    }

    override fun joinQueue() {
        viewerJoinQueueSubject.onNext(Unit)
    }

    override fun startNextGuest() {
        nextGuestStartSubject.onNext(Unit)
    }

    override fun setNueShown() {
        // After this call, startNextGuest takes the broadcaster start path instead of showing the
        // NUE dialog.
        nuePreference.set(true)
    }

    override fun refresh() {
        refreshSubject.onNext(Unit)
    }

    override fun onAlternateVideoAvailable(streamUid: Int, userNetworkId: String?) {
        val state = currentState.get()
        val active = state != null && isActiveState(state)
        // Asks for this user's status only while a game is active and the video is not the current
        // contestant's. For example, Loading with stream 5 and streamUid 7 triggers a lookup;
        // streamUid 5 does not.
        if (active && userNetworkId != null && getStreamClientIdOf(state) != streamUid) {
            if (isVPaas) {
                Log.i(TAG, "onAlternateVideoAvailable streamUid = $streamUid userNetworkId = $userNetworkId")
            }
            gameStatusSubject.onNext(userNetworkId)
        }
    }

    override fun onConnectionReconnected() {
        // Only the broadcaster side refetches the feature after a reconnect.
        if (currentUserFlag) {
            if (isVPaas) {
                Log.i(TAG, "onConnectionReconnected")
            }
            fetchFeatureSubject.onNext(Unit)
        }
    }

    override fun onAlternativeBroadcastEnded(streamUid: Int) {
        if (isVPaas) {
            Log.i(TAG, "onAlternativeBroadcastEnded streamUid = $streamUid")
        }
        // alternativeBroadcastEndedEvent checks this uid against the current contestant.
        alternativeBroadcastEndedSubject.onNext(streamUid)
    }

    override fun onContestantAnimationEnded() {
        if (isVPaas) {
            Log.i(TAG, "onContestantAnimationEnded")
        }
        // This event releases the pending ContestantEndAnimation to its follow-up state.
        contestantAnimationEndedSubject.onNext(Unit)
    }

    companion object {
        private const val TAG = "NextGuestViewModel"

        /**
         * Chooses the state after a contestant ends, with transientMessage used as the game id in
         * each result. A contestant still in the box first gets ContestantEndAnimation. Otherwise,
         * a count of 0 returns to Waiting, and any other count gives ContestantLeftBox, which on
         * the broadcaster side requests the next contestant.
         */
        private fun toEndState(
            contestantState: NextGuestState,
            transientMessage: String,
            nextGuestId: Int,
            reason: NextDateContestantEndReason,
            contestantCount: Int,
        ): NextGuestState {
            return if (contestantState is NextGuestState.ContestantInBox) {
                NextGuestState.ContestantEndAnimation(transientMessage, nextGuestId, reason)
            } else if (contestantCount == 0) {
                NextGuestState.Waiting(transientMessage)
            } else {
                NextGuestState.ContestantLeftBox(transientMessage, nextGuestId, reason)
            }
        }

        /**
         * Only GameEnded and Unknown are inactive; any other state counts as an active game.
         */
        private fun isActiveState(state: NextGuestState): Boolean {
            return when (state) {
                is NextGuestState.GameEnded -> false
                is NextGuestState.Unknown -> false
                else -> true
            }
        }

        /**
         * Loading and ContestantInBox carry contestant data; any other state gives -1.
         */
        private fun getStreamClientIdOf(nextGuestState: NextGuestState): Int {
            return when (nextGuestState) {
                is NextGuestState.ContestantInBox -> nextGuestState.contestantData.streamClientId
                is NextGuestState.Loading -> nextGuestState.contestantData.streamClientId
                else -> -1
            }
        }
    }
}
