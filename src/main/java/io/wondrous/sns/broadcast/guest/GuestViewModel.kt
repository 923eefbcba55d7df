/*
 * Runs the guest-streaming side of a live broadcast as a set of RxJava streams. A broadcast id
 * given to subscribeToLiveQueue starts the repository's guest events, which merge with fetched
 * lists, ended-broadcast signals and alternative-stream signals into one status stream. Each
 * status is folded into the shared activeGuestList, and the resulting list drives the active
 * guests, the DiffUtil diffs, the free slot count and the broadcast mode (default, single or multi
 * guest). The UI pushes clicks and requests into the internal subjects, and repository calls for
 * requests, accepts, replaces, removals, mutes and terminations report back through result and
 * state streams. Mutable fields such as broadcastId, pendingRequest and isBroadcaster are read
 * inside operators when items are emitted, so isBroadcaster or guestId must be set before
 * subscribeToLiveQueue for guest events to start.
 */
package io.wondrous.sns.broadcast.guest

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DiffUtil.DiffResult
import tracking.BroadcastTracker
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.toResult
import com.meetme.utils.rxjava.switchIfTrue
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.vpaas.VPaasAppSpecifics
import guestbroadcast.GuestBroadcastState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.BroadcastSocketLogger
import io.wondrous.sns.broadcast.guest.request.GuestSelectedAction
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GoalsRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.VideoGuestRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.config.MultiGuestConfig
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.goals.GoalUpdateMessage
import com.meetme.utils.rxjava.EmptyCompletableObserver
import io.wondrous.sns.data.rx.Result
import io.wondrous.sns.tracking.TrackingEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlin.properties.Delegates
import org.funktionale.option.Option
import org.funktionale.option.toOption
import sns.experimental.SnsFutureInternal
import io.wondrous.sns.tracking.SnsTracker

/**
 * Built by injection; configRepository and appSpecifics are used only while the fields are built,
 * so they are not kept as properties.
 */
@SnsFutureInternal
class GuestViewModel @Inject constructor(
    // features
    private val features: SnsFeatures,
    // repositories
    private val guestRepository: VideoGuestRepository,
    private val videoRepository: VideoRepository,
    private val metadataRepository: MetadataRepository,
    private val goalsRepository: GoalsRepository,

    // loggers and trackers
    private val socketLogger: BroadcastSocketLogger,
    private val broadcastTracker: BroadcastTracker,
    private val snsTracker: SnsTracker,

    // configs
    configRepository: ConfigRepository,
    appSpecifics: SnsAppSpecifics,

    // use cases
    private val guestAudioVolumeIndicationUseCase: GuestAudioVolumeIndicationUseCase,
    private val guestVipDecorationUseCase: GuestVipDecorationUseCase
) : ViewModel() {

    /**
     * Compared with each guest's viewerId in isActiveGuest to tell whether a guest is the local
     * user; subscribeToLiveQueue publishes the id only when this is non-null or the user is the
     * broadcaster.
     */
    var guestId: String? = null
    /**
     * Set by subscribeToLiveQueue and read when items are emitted by the heartbeat, request,
     * icon-state and display streams; while it is null, guestEvents stops retrying after an error.
     */
    private var broadcastId: String? = null

    /**
     * The viewer's own outstanding request: set from a successful requestGuestBroadcast, and
     * cleared when its guest event turns active or when clearPendingRequest runs.
     */
    private var pendingRequest: Guest? = null
    private var guestRequestPending = false
    private var rejoinRequested = false
    /**
     * getPendingRequestState reports new requests only when the newest pending timestamp is
     * greater than this value.
     */
    private var lastRequestCheckedAt = 0L

    /**
     * Setting it also switches the audio volume indication use case on for broadcasters and off
     * for viewers; filters below read it each time an item passes.
     */
    var isBroadcaster: Boolean by Delegates.observable(false) { _, _, broadcaster ->
        guestAudioVolumeIndicationUseCase.active = broadcaster
    }

    /**
     * Guest statuses kept sorted by position; updateActiveGuestList replaces the whole list
     * instead of editing it, and the lookup helpers read it from any thread.
     */
    internal val activeGuestList = AtomicReference<List<GuestContentStatus>>().apply {
        set(emptyList())
    }
    /**
     * Maps a pending request's objectId to the time in millis when its inactive event reached the
     * broadcaster; an active event for that request removes the entry.
     */
    internal val pendingRequestsTimestampSet = ConcurrentHashMap<String, Long>()
    /**
     * Each Log call in this class is gated by this flag, which holds only when appSpecifics is a
     * VPaasAppSpecifics.
     */
    internal val isDebugLoggingEnabled = appSpecifics is VPaasAppSpecifics

    /**
     * Behavior semantics replay the latest id to late subscribers, including a guestEvents chain
     * that resubscribes after an error.
     */
    private val broadcastIdSubject = BehaviorSubject.create<Option<String>>()

    /**
     * Passes only defined ids, delivered on the io scheduler, and drops a repeat of the same id.
     */
    internal val broadcastIds: Observable<String> = broadcastIdSubject
        .hide()
        .observeOn(Schedulers.io())
        .filter { it.isDefined() }
        .map { it.get() }
        .distinctUntilChanged()
        .doOnNext {
            if (isDebugLoggingEnabled) Log.d(LOG_TAG, "broadcastId = $it")
        }

    /**
     * One shared upstream subscription while anyone listens; the latest config is replayed to each
     * new subscriber, and the upstream is disconnected when the last subscriber leaves.
     */
    private val liveConfig = configRepository.liveConfig
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * Emits only true values, so it signals that guest streaming is enabled but never that it was
     * disabled.
     */
    internal val guestEnabled: Observable<Boolean> =
        liveConfig
            .map { it.isGuestStreamingEnabled() }
            .filter { enabled -> enabled }

    private val guestStreamingConfig = liveConfig
        .map { it.getGuestStreamingConfig() }

    private val guestConfig = guestStreamingConfig
        .replay(1)
        .refCount()

    internal val isGuestStreamingEnabled: Observable<Boolean> =
        guestConfig
            .map { it.isEnabled }

    internal val isGuestDismissAnimationEnabled: Observable<Boolean> =
        guestConfig
            .map { it.isGiftingDismissAnimationEnabled }

    /**
     * Multi-guest counts as enabled only when both the MULTI_GUEST feature and the config allow
     * it; for example, config enabled with the feature off gives enabled = false downstream.
     */
    private val multiGuestConfig: Observable<MultiGuestConfig> = liveConfig
        .map { it.getMultiGuestConfig() }
        .map { config -> config.copy(enabled = features.isEnabled(SnsFeature.MULTI_GUEST) && config.enabled) }
        .replay(1)
        .refCount()

    internal val combinedBroadcastIdSubject = PublishSubject.create<String>()
    /**
     * Emits a pair once both sources have produced a value, then again on each new value from
     * either source.
     */
    internal val combinedBroadcastIds: Observable<Pair<String, String>> = Observable.combineLatest(
        broadcastIds,
        combinedBroadcastIdSubject,
        BiFunction { t1: String, t2: String -> Pair(t1, t2) }
    )

    internal val viewerBtnClickedSubject =
        BehaviorSubject.create<Unit>()

    /**
     * Each click emits (the viewer has a pending request, the viewer is an active guest), read at
     * click time; the behavior subject replays the last click to a new subscriber.
     */
    internal val viewerButtonClicks: Observable<Pair<Boolean, Boolean>> = viewerBtnClickedSubject
        .switchMap {
            Observable.just(Pair(pendingRequest != null, findActiveGuest() != null))
        }
        .hide()

    internal val removeGuestClickedSubject =
        ReplaySubject.createWithSize<Int>(1)

    /**
     * Only the broadcaster gets a name. The uid is looked up among the active guests, and an
     * unknown uid gives an empty string. The size-1 replay delivers the last click again to a new
     * subscriber.
     */
    internal val removeGuestClicks: Observable<String> =
        removeGuestClickedSubject
            .filter { isBroadcaster }
            .switchMap { uid ->
                Observable.just(getGuestDetailsByUid(uid)?.firstName.orEmpty())
            }

    /**
     * Switches to the repository's event stream for each defined id, and an empty Option yields
     * nothing. On error it resubscribes while broadcastId is set, and the behavior subject then
     * replays the latest id. Events without data are dropped. share gives the readers below a
     * single upstream subscription.
     */
    private val guestEvents: Observable<Guest> = broadcastIdSubject
        .observeOn(Schedulers.io())
        .switchMap { id ->
            if (id.isDefined()) guestRepository.getGuestEvents(id.get()) else Observable.empty()
        }
        .doOnError {
            if (isDebugLoggingEnabled) Log.e(LOG_TAG, "Guest events failed", it)
        }
        .retry { _: Throwable -> broadcastId != null }
        .filter { it.data != null }
        .map { it.data!! }
        .share()

    /**
     * concatMap keeps the events in order; an active guest becomes a Broadcasting status, and an
     * inactive one emits nothing.
     */
    private val guestEventStatuses: Observable<GuestContentStatus> = guestEvents
        .concatMap(::guestBroadcastToStatusEvents)

    internal val guestBroadcastEndedSubject =
        PublishSubject.create<Guest>()

    /**
     * An ended guest becomes an ActiveBroadcastEnded or Empty status at its current slot, as
     * chosen by createGuestStatusUpdate.
     */
    private val endedGuestStatuses: Observable<GuestContentStatus> = guestBroadcastEndedSubject
        .flatMap { createGuestStatusUpdate(it, false) }

    internal val alternativeBroadcastIdSubject =
        PublishSubject.create<Int>()

    /**
     * While streaming is enabled, a uid signal re-emits that guest's existing status unchanged,
     * which runs the list update again; an unknown uid emits nothing.
     */
    private val alternativeBroadcastStatuses: Observable<GuestContentStatus> = isGuestStreamingEnabled
        .switchMap { enabled ->
            if (enabled) alternativeBroadcastIdSubject else Observable.empty<Int>()
        }
        .flatMap { uid ->
            findGuestStatusByUid(uid)?.let { Observable.just(it) } ?: Observable.empty<GuestContentStatus>()
        }

    internal val alternativeBroadcastEndedSubject =
        PublishSubject.create<Int>()

    /**
     * This is the local user's own ending (currentUser = true), so the slot can come from the
     * guest's position. Once the status has been emitted and completes, the guest broadcast is
     * also terminated on the server.
     */
    private val alternativeBroadcastEndedStatuses: Observable<GuestContentStatus> = alternativeBroadcastEndedSubject
        .flatMap { uid ->
            val activeGuest = findGuestStatusByUid(uid)?.guest
            if (activeGuest == null) {
                Observable.empty<GuestContentStatus>()
            } else {
                createGuestStatusUpdate(activeGuest, true)
                    .doOnComplete { terminateGuestBroadcast(activeGuest.objectId) }
            }
        }

    /**
     * Converts the configured rate from millis to whole seconds: 2500 ms gives 2 s, and 900 ms
     * gives 0, which is filtered out. It then sends one heartbeat and waits that long, and repeat
     * resubscribes, taking the replayed config, to send the next one. Any error ends the heartbeat
     * quietly instead of failing subscribers.
     */
    private val guestHeartbeat: Observable<Long> = liveConfig
        .map { it.getHeartbeatConfig().rateInMillis / 1000 }
        .filter { it > 0 }
        .flatMapSingle { interval ->
            guestRepository.sendGuestHeartbeat(broadcastId.orEmpty()).toSingleDefault(interval)
        }
        .flatMap { interval -> Observable.timer(interval, TimeUnit.SECONDS) }
        .repeat()
        .onErrorResumeNext(Function<Throwable, ObservableSource<Long>> {
            if (isDebugLoggingEnabled) Log.w(LOG_TAG, "Heartbeat: Unable to start guest heartbeat")
            Observable.empty()
        })

    internal val sendGuestHeartbeatSubject =
        PublishSubject.create<Boolean>()
    /**
     * A true value starts the heartbeat loop, and a false value cancels the running loop through
     * switchMap.
     */
    private val sendGuestHeartbeat: Observable<Long> =
        sendGuestHeartbeatSubject
            .observeOn(Schedulers.io())
            .switchMap {
                if (it) {
                    guestHeartbeat
                } else {
                    Observable.empty()
                }
            }

    internal val fetchActiveGuestBroadcastsSubject = PublishSubject.create<Unit>()

    /**
     * Each trigger reads the current broadcast id once and loads the server's active guests, then
     * emits them one by one in position order; switchMap drops an older fetch that is still in
     * flight.
     */
    private val fetchedGuestStatuses: Observable<GuestContentStatus> = fetchActiveGuestBroadcastsSubject
        .observeOn(Schedulers.io())
        .switchMap { broadcastIds.take(1) }
        .switchMapSingle { id -> guestRepository.getActiveGuestBroadcasts(id) }
        .map { guests: List<Guest> -> convertToGuestContentStatusList(guests) }
        .map { statuses ->
            // a fetched list replaces the current one
            activeGuestList.set(emptyList())
            statuses
        }
        .flatMapIterable { it }

    /**
     * Every source of guest status changes; it is shared so that the list update in
     * activeGuestStatuses runs once per status.
     */
    internal val guestContentStatus: Observable<GuestContentStatus> = Observable.mergeArray(
        alternativeBroadcastStatuses,
        alternativeBroadcastEndedStatuses,
        fetchedGuestStatuses,
        guestEventStatuses,
        endedGuestStatuses
    )
        .share()

    /**
     * Applies each status to activeGuestList and emits the resulting list; share keeps the update
     * from running once for each subscriber.
     */
    private val activeGuestStatuses: Observable<List<GuestContentStatus>> = guestContentStatus
        .map { updateActiveGuestList(this, it) }
        .share()

    /**
     * With multi-guest off it emits a single empty list and ignores statuses; with it on, each
     * status list is mapped to the guests it carries.
     */
    val activeGuests: Observable<List<Guest>> = multiGuestConfig
        .switchMap { config ->
            if (config.enabled) {
                activeGuestStatuses.map { statuses -> statuses.mapNotNull { it.guest } }
            } else {
                Observable.just(emptyList())
            }
        }
        .replay(1)
        .refCount()

    /**
     * scan pairs each new list with a DiffUtil result computed against the previous list on the
     * computation scheduler. skip(1) drops the seed (empty list, empty diff), so the first real
     * emission is diffed against an empty list.
     */
    val activeGuestStatusDiffs: Observable<Pair<List<GuestContentStatus>, DiffResult>> = activeGuestStatuses
        .observeOn(Schedulers.computation())
        .scan(
            emptyList<GuestContentStatus>() to emptyGuestDiffResult,
            BiFunction<Pair<List<GuestContentStatus>, DiffResult>, List<GuestContentStatus>, Pair<List<GuestContentStatus>, DiffResult>> { oldDiffResultPair, newActiveGuests ->
                calculateGuestDiff(oldDiffResultPair, newActiveGuests)
            }
        )
        .skip(1)

    /**
     * Free slots are maxGuestCount minus the active guests, so a maximum of 4 with 1 guest gives
     * 3. With multi-guest off, the active list is empty and the result is maxGuestCount.
     */
    val availableGuestSlots: Observable<Int> = Observable.combineLatest(
        activeGuests,
        multiGuestConfig,
        BiFunction { t1: List<Guest>, t2: MultiGuestConfig -> Pair(t1, t2) }
    )
        .switchMap { (activeGuests, config) -> Observable.just(config.maxGuestCount - activeGuests.size) }

    internal val fetchGuestIconStateSubject = PublishSubject.create<Unit>()

    /**
     * Skipped while there is no broadcast id. A broadcaster sees whether any pending request
     * exists; a viewer sees only whether they have a pending request of their own, so the fetched
     * list does not affect a viewer.
     */
    private val fetchedGuestIconState: Observable<GuestBroadcastState> = fetchGuestIconStateSubject
        .observeOn(Schedulers.io())
        .filter { broadcastId != null }
        .switchMapSingle { guestRepository.getPendingRequests(requireNotNull(broadcastId)) }
        .map { requests: List<Guest> ->
            when {
                isBroadcaster ->
                    if (requests.isEmpty()) GuestBroadcastState.BROADCASTER_NONE
                    else GuestBroadcastState.BROADCASTER_NEW_REQUESTS
                pendingRequest == null -> GuestBroadcastState.VIEWER_INACTIVE
                else -> GuestBroadcastState.VIEWER_PENDING
            }
        }

    /**
     * Follows only the viewer's own request: when it turns active, the request is cleared and the
     * icon returns to inactive; inactive events for it emit nothing.
     */
    private val viewerRequestState: Observable<GuestBroadcastState> = guestEvents
        .filter { !isBroadcaster && it.objectId == pendingRequest?.objectId }
        .switchMap { guest ->
            if (guest.isActive) {
                pendingRequest = null
                Observable.just(GuestBroadcastState.VIEWER_INACTIVE)
            } else {
                Observable.empty()
            }
        }

    /**
     * Broadcaster bookkeeping: an inactive event records when the request arrived, and an active
     * event removes it; the state is then recomputed from the map.
     */
    private val broadcasterRequestState: Observable<GuestBroadcastState> = guestEvents
        .filter { isBroadcaster }
        .switchMap { guest ->
            if (guest.isActive) {
                // An active event means the request was accepted, so it no longer counts as
                // pending.
                pendingRequestsTimestampSet.remove(guest.objectId)
            } else {
                pendingRequestsTimestampSet[guest.objectId] = System.currentTimeMillis()
            }
            Observable.just(getPendingRequestState())
        }

    internal val guestBroadcastState = PublishSubject.create<GuestBroadcastState>()
    /**
     * distinctUntilChanged drops repeats across all four sources; for example, two VIEWER_PENDING
     * values in a row are emitted once.
     */
    val guestRequestState: Observable<GuestBroadcastState> = Observable.merge(
        guestBroadcastState,
        viewerRequestState,
        broadcasterRequestState,
        fetchedGuestIconState
    )
        .distinctUntilChanged()

    private val guestBroadcastRequestSubject = PublishSubject.create<Int>()
    /**
     * A newer uid cancels an older request that is still in flight. A failure, including
     * requireNotNull with no broadcast id set, flows downstream as an error and reaches
     * guestBroadcastRequestErrors.
     */
    private val guestBroadcastRequests: Observable<Guest> = guestBroadcastRequestSubject
        .observeOn(Schedulers.io())
        .switchMapSingle { uid ->
            guestRepository.requestGuestBroadcast(requireNotNull(broadcastId), uid)
        }
        .doOnNext { request ->
            pendingRequest = request
            guestBroadcastState.onNext(GuestBroadcastState.VIEWER_PENDING)
        }

    /**
     * In this class this is the only subscriber of guestBroadcastRequests, so requests are sent
     * only while something subscribes here; replay(1) with refCount shares that one pipeline.
     */
    val guestBroadcastRequestErrors: Observable<Throwable> = guestBroadcastRequests
        .toResult()
        .replay(1)
        .refCount()
        .errorsOf()

    internal val guestRequestsSubject = BehaviorSubject.create<Unit>()
    private val guestRequestErrorSubject = PublishSubject.create<Throwable>()

    /**
     * Each trigger loads the pending requests for the current broadcast id. A failure goes to
     * guestRequestErrorSubject and is skipped, so the stream stays alive. With flatMap,
     * overlapping loads emit in the order they complete, and the latest list is replayed.
     */
    private val pendingGuestRequests: Observable<List<Guest>> = guestRequestsSubject
        .flatMap { broadcastIds.take(1) }
        .flatMap { id ->
            guestRepository.getPendingRequests(id)
                .toObservable()
                .onErrorResumeNext(Function<Throwable, ObservableSource<List<Guest>>> { error ->
                    guestRequestErrorSubject.onNext(error)
                    Observable.empty()
                })
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    internal val guestRequests: Observable<Unit> = guestRequestsSubject
        .hide()

    internal val guestRequestErrors: Observable<Throwable> = guestRequestErrorSubject
        .hide()

    internal val activeGuestUpdatedSubject = PublishSubject.create<Guest>()

    /**
     * Emits only after both sources have a value, so nothing appears until guestRequestsSubject
     * has been triggered at least once.
     */
    val activeGuestsAndRequests: Observable<Pair<List<Guest>, List<Guest>>> =
        Observable.combineLatest(
            activeGuests,
            pendingGuestRequests,
            BiFunction { t1: List<Guest>, t2: List<Guest> -> t1 to t2 }
        )

    /**
     * True only when next-guest is enabled and featured and no guest is active; for example, one
     * active guest makes it false.
     */
    val isNextGuestEnabled: Observable<Boolean> = Observable.combineLatest(
        configRepository.nextGuestConfig.map { it.isNextGuestEnabled() && it.isFeatured() },
        activeGuestsAndRequests,
        BiFunction { enabled: Boolean, (guests, _): Pair<List<Guest>, List<Guest>> ->
            enabled && guests.isEmpty()
        }
    )
        .subscribeOn(Schedulers.io())

    internal val selectedGuestSubject = PublishSubject.create<Guest>()
    internal val replaceGuestSubject = PublishSubject.create<Int>()
    internal val acceptMultiGuestSubject = PublishSubject.create<Unit>()

    /**
     * With multi-guest on and at least one guest already active, selecting a guest asks for
     * confirmation first; otherwise the guest is accepted directly. Selections made before
     * multiGuestConfig has a value are dropped.
     */
    private val selectedGuestAction: Observable<GuestSelectedAction> = selectedGuestSubject
        .withLatestFrom(
            multiGuestConfig,
            BiFunction<Guest, MultiGuestConfig, GuestSelectedAction> { selectedGuest, config ->
                if (config.enabled && activeGuestList.get().isNotEmpty()) {
                    GuestSelectedAction.AddGuestConfirmAction(selectedGuest)
                } else {
                    GuestSelectedAction.AcceptGuestBroadcast(selectedGuest)
                }
            }
        )

    /**
     * Pairs the slot to replace with the most recently selected guest; withLatestFrom drops
     * replace clicks made before any selection, and an unknown uid emits nothing.
     */
    private val replaceGuestAction: Observable<GuestSelectedAction> = replaceGuestSubject
        .withLatestFrom(
            selectedGuestSubject,
            BiFunction { uid: Int, selectedGuest: Guest -> Pair(uid, selectedGuest) }
        )
        .switchMap { (uid, selectedGuest) ->
            val replacedGuest = findGuestStatusByUid(uid)?.guest
            if (replacedGuest == null) {
                Observable.empty<GuestSelectedAction>()
            } else {
                Observable.just<GuestSelectedAction>(
                    GuestSelectedAction.ReplaceGuestBroadcast(replacedGuest, selectedGuest)
                )
            }
        }

    /**
     * Confirming a multi-guest add accepts the most recently selected guest.
     */
    private val acceptMultiGuestAction: Observable<GuestSelectedAction.AcceptGuestBroadcast> = acceptMultiGuestSubject
        .withLatestFrom(
            selectedGuestSubject,
            BiFunction { _: Unit, selectedGuest: Guest ->
                GuestSelectedAction.AcceptGuestBroadcast(selectedGuest)
            }
        )

    /**
     * Each accept runs on io. Success and failure both become a GuestActionResult carrying the
     * guest's first name, so a failed call does not end the stream. A newer accept cancels one
     * still in flight.
     */
    private val acceptGuest: Observable<GuestActionResult> = Observable.merge(
        selectedGuestAction
            .ofType(GuestSelectedAction.AcceptGuestBroadcast::class.java),
        acceptMultiGuestAction
            .ofType(GuestSelectedAction.AcceptGuestBroadcast::class.java)
    )
        .observeOn(Schedulers.io())
        .switchMapSingle { action ->
            val guestName = action.guest.user.firstName
            guestRepository.acceptGuestBroadcast(action.guest.objectId)
                .toSingleDefault(GuestActionResult(guestName))
                .onErrorReturn { GuestActionResult(guestName, it) }
        }

    /**
     * Same pattern as acceptGuest: the replaced guest's broadcast is swapped for the selected
     * guest's, and the outcome is carried in a result.
     */
    private val replaceGuest: Observable<GuestActionResult> = replaceGuestAction
        .ofType(GuestSelectedAction.ReplaceGuestBroadcast::class.java)
        .observeOn(Schedulers.io())
        .switchMapSingle { action ->
            val guestName = action.guest.user.firstName
            guestRepository.replaceGuestBroadcast(action.replacedGuest.objectId, action.guest.objectId)
                .toSingleDefault(GuestActionResult(guestName))
                .onErrorReturn { GuestActionResult(guestName, it) }
        }

    val addGuestConfirmActions: Observable<GuestSelectedAction.AddGuestConfirmAction> = selectedGuestAction
        .ofType(GuestSelectedAction.AddGuestConfirmAction::class.java)

    /**
     * Outcomes of both accepts and replaces; throwable is null on success.
     */
    val guestActionResults: Observable<GuestActionResult> = Observable.merge(acceptGuest, replaceGuest)

    /**
     * Fires at most once: on the first guest event, with streaming enabled, that finds a
     * broadcaster with pending requests.
     */
    val showFirstGuestRequestTooltip: Observable<Unit> =
        isGuestStreamingEnabled
            .switchIfTrue {
                guestEvents
                    .map { isBroadcaster && pendingRequestsTimestampSet.isNotEmpty() }
            }
            .filter { it }
            .map { Unit }
            .firstElement()
            .toObservable()

    /**
     * The display layout stored in broadcast metadata for the current id, shared and replayed to
     * new subscribers.
     */
    private val guestDisplays: Observable<GuestDisplay> = broadcastIds
        .switchMap(metadataRepository::getGuestDisplay)
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    internal val guestDisplaySubject =
        PublishSubject.create<GuestDisplay>()

    /**
     * Saves the chosen display for the current broadcast and re-emits it on success. On failure
     * the failure subject is notified and nothing is emitted, so the mode keeps the earlier
     * display.
     */
    private val updatedGuestDisplay: Observable<GuestDisplay> = guestDisplaySubject
        .hide()
        .observeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())
        .flatMap { display ->
            metadataRepository.setGuestDisplay(requireNotNull(broadcastId), display)
                .andThen(Observable.just(display))
                .onErrorResumeNext(Function<Throwable, ObservableSource<GuestDisplay>> {
                    guestDisplayChangeFailedSubject.onNext(Unit)
                    Observable.empty()
                })
        }

    private val guestDisplayChangeFailedSubject =
        PublishSubject.create<Unit>()

    /**
     * debounce merges failures that arrive within 2 seconds of each other into one signal, emitted
     * 2 s after the last failure.
     */
    internal val guestDisplayChangeFailed: Observable<Unit> = guestDisplayChangeFailedSubject
        .hide()
        .debounce(2, TimeUnit.SECONDS)
        .observeOn(Schedulers.io())

    /**
     * The last mode emitted by guestBroadcastMode; each new subscriber receives it first.
     */
    private var currentBroadcastMode: BroadcastMode = BroadcastMode.Default

    /**
     * No guests give the Default mode; several guests with multi-guest on give MultiGuest, otherwise
     * one guest is shown in the broadcast's guest display, the stored one or the one set since.
     */
    private val _guestBroadcastMode: Observable<BroadcastMode> = Observable.combineLatest(
        activeGuestStatuses,
        guestDisplays.mergeWith(updatedGuestDisplay),
        multiGuestConfig,
        Function3<List<GuestContentStatus>, GuestDisplay, MultiGuestConfig, BroadcastMode> { guestStatuses, guestDisplay, config ->
            when {
                guestStatuses.isEmpty() -> BroadcastMode.Default
                // For example, two statuses with multi-guest on give MultiGuest(2), while two
                // statuses with it off fall through to SingleGuest.
                config.enabled && guestStatuses.size > 1 -> BroadcastMode.MultiGuest(guestStatuses.size)
                else -> BroadcastMode.SingleGuest(guestDisplay)
            }
        }
    )

    /**
     * startWith is deferred, so each subscription reads currentBroadcastMode when it subscribes
     * rather than when the class is built; doOnNext keeps that field current.
     */
    internal val guestBroadcastMode: Observable<BroadcastMode> = _guestBroadcastMode
        .startWith(Observable.defer { Observable.just(currentBroadcastMode) })
        .distinctUntilChanged()
        .doOnNext { broadcastMode ->
            currentBroadcastMode = broadcastMode
        }
        .replay(1)
        .refCount()

    /**
     * Mute controls show when the streamer mute option is on and either multi-guest is enabled or
     * a guest is on screen; for example, mute on, multi-guest off and Default mode give false.
     */
    val isGuestMuteEnabled: Observable<Boolean> = Observable.combineLatest(
        multiGuestConfig.map { it.enabled },
        guestConfig.map { it.muteGuest.streamerEnabled },
        guestBroadcastMode,
        Function3<Boolean, Boolean, BroadcastMode, Boolean> { multiGuestEnabled, muteEnabled, broadcastMode ->
            muteEnabled && (multiGuestEnabled || broadcastMode != BroadcastMode.Default)
        }
    )
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    internal val guestIconEnabled: Observable<Boolean> =
        liveConfig
            .map { it.getGuestStreamingConfig().isGiftingEnabled }

    /** Guests' goals show while the live config enables goals. */
    internal val goalsEnabled: Observable<Boolean> =
        liveConfig.map { it.getGoalsConfig().enabled }.distinctUntilChanged()

    /**
     * Delegates to the goals repository for the given user's goal updates.
     */
    internal fun goalUpdates(userId: String): Flowable<GoalUpdateMessage> = goalsRepository.observeGoalUpdates(userId)

    internal val isVipEnabled: Observable<Boolean> =
        guestVipDecorationUseCase.isVipUiEnabled

    /**
     * False in Default mode; in any other mode it is true while at least one guest is active.
     */
    internal val guestBroadcastModeState: Observable<Boolean> =
        guestBroadcastMode
            .switchMap { mode ->
                if (mode == BroadcastMode.Default) {
                    Observable.just(false)
                } else {
                    activeGuests.map { it.isNotEmpty() }
                }
            }
            .distinctUntilChanged()

    /**
     * Only active updates pass, and each becomes a Broadcasting status flagged with whether it is
     * the local user.
     */
    internal val activeGuestUpdates: Observable<GuestContentStatus.Broadcasting> = activeGuestUpdatedSubject
        .filter { it.isActive }
        .map { GuestContentStatus.Broadcasting(it.userId, it, isActiveGuest(it)) }

    val isLocationDisplayEnabled: Observable<Boolean> =
        liveConfig.map { it.isShowUserLocationEnabled() }

    /**
     * Forwards (uid, muted) from guest updates only while mute is enabled; when mute is disabled,
     * switchMap drops the inner stream.
     */
    val guestMuteUpdated: Observable<Pair<Int, Boolean>> =
        isGuestMuteEnabled
            .switchMap { enabled ->
                if (enabled) {
                    activeGuestUpdatedSubject.map { it.userId to it.isMuted }
                } else {
                    Observable.empty<Pair<Int, Boolean>>()
                }
            }
            .doOnNext { (uid, isMuted) ->
                if (isDebugLoggingEnabled) Log.d(LOG_TAG, "Guest mute updated: uid = $uid, isMuted = $isMuted")
            }
            .share()

    /**
     * Keeps only the updates for the local user as a guest, found by uid in the active list.
     */
    val isCurrentGuestMuted: Observable<Boolean> =
        guestMuteUpdated
            .filter { (uid, _) -> isActiveGuest(findGuestStatusByUid(uid)?.guest) }
            .map { it.second }
            .doOnNext {
                if (isDebugLoggingEnabled) Log.d(LOG_TAG, "Current guest mute updated: isMuted = $it")
            }

    internal val guestSelectedSubjectInNonLarge =
        PublishSubject.create<Int>()
    internal val nonLargeLayoutGuestSubject =
        PublishSubject.create<Int>()

    /**
     * In Default mode, taps on a guest in the small layout open that guest's details.
     */
    private val guestSelectedInNonLargeLayout: Observable<Int> =
        guestBroadcastMode
            .switchMap { mode ->
                if (mode == BroadcastMode.Default) guestSelectedSubjectInNonLarge else Observable.never<Int>()
            }

    /**
     * In any mode other than Default, the same taps are routed to onOutsideGuestClicked instead.
     */
    private val guestSelectedInLargeLayout: Observable<Int> =
        guestBroadcastMode
            .switchMap { mode ->
                if (mode != BroadcastMode.Default) guestSelectedSubjectInNonLarge else Observable.never<Int>()
            }

    /**
     * A uid that is not in the active list emits nothing.
     */
    val selectedGuestDetails: Observable<SnsUserDetails> = Observable.merge(
        guestSelectedInNonLargeLayout,
        nonLargeLayoutGuestSubject
    )
        .flatMap { uid ->
            getGuestDetailsByUid(uid)?.let { Observable.just(it) } ?: Observable.empty<SnsUserDetails>()
        }

    internal val guestGiftSelected =
        PublishSubject.create<Int>()
    /**
     * A newer selection replaces the lookup, and an unknown uid yields no recipient.
     */
    val guestGiftRecipient: Observable<SnsUserDetails> =
        guestGiftSelected
            .switchMap { uid ->
                getGuestDetailsByUid(uid)?.let { Observable.just(it) } ?: Observable.empty<SnsUserDetails>()
            }

    internal val onOutsideGuestClickedSubject = PublishSubject.create<Unit>()
    internal val onOutsideGuestClicked: Observable<Unit> = onOutsideGuestClickedSubject
        .mergeWith(guestSelectedInLargeLayout.map { Unit })

    private val removeGuestsSubject =
        PublishSubject.create<String>()
    /**
     * The string names which guests to remove. The current id is read once per request, and a new
     * request cancels one still running. On success the status string is emitted, and toResult
     * wraps both outcomes as a Result.
     */
    internal val removeGuestsResults: Observable<Result<String>> =
        removeGuestsSubject
            .observeOn(Schedulers.io())
            .switchMap { status ->
                broadcastIds.take(1)
                    .flatMapSingle { id -> guestRepository.removeGuests(id, status).toSingleDefault(Unit) }
                    .map { status }
            }
            .toResult()

    /**
     * Volume indication is off in Default mode and otherwise follows the multi-guest flag.
     */
    val isAudioVolumeIndicationEnabled: Observable<Boolean> =
        guestBroadcastMode
            .switchMap { mode ->
                if (mode == BroadcastMode.Default) {
                    Observable.just(false)
                } else {
                    multiGuestConfig.map { it.enabled }
                }
            }

    val audioVolumes: Observable<Map<Int, Float>> = guestAudioVolumeIndicationUseCase.audioVolumeIndicationStream

    val speakingGuestUid: Observable<Int> = guestAudioVolumeIndicationUseCase.speakerIdStream

    /**
     * Always stores the id, but publishes it, which starts guest events, only for a broadcaster or
     * a viewer with a guestId.
     */
    fun subscribeToLiveQueue(broadcastId: String) {
        this.broadcastId = broadcastId
        if (isBroadcaster || guestId != null) {
            if (isDebugLoggingEnabled) Log.i(LOG_TAG, "Guest subscribed to Live Queue broadcastId=$broadcastId")
            broadcastIdSubject.onNext(broadcastId.toOption())
        }
    }

    /**
     * Does nothing when no request is pending; otherwise it resets the viewer's icon state.
     */
    fun clearPendingRequest() {
        if (null != pendingRequest) {
            if (isDebugLoggingEnabled) Log.d(LOG_TAG, "Clear current pending request")
            pendingRequest = null
            guestBroadcastState.onNext(GuestBroadcastState.VIEWER_INACTIVE)
        }
    }

    /**
     * For the local user (currentUser true), the slot is the guest's own position when it lies
     * within the list; otherwise the slot is found by userId. A Broadcasting slot becomes
     * ActiveBroadcastEnded, with endedByReplace equal to currentUser, and a Loading slot becomes
     * Empty. Any other status, or a guest not in the list, emits nothing. For example, with list
     * size 2, position 3 and currentUser true, the slot is looked up by userId.
     */
    fun createGuestStatusUpdate(guest: Guest, currentUser: Boolean): Observable<GuestContentStatus> {
        val guests = activeGuestList.get()
        val guestPosition = if (currentUser && guest.position < guests.size)
            guest.position
        else
            guests.indexOfFirst { status -> status.userId == guest.userId }
        if (guestPosition == -1) {
            return Observable.empty()
        }

        val currentGuest = guests[guestPosition]
        val updatedGuest = when (currentGuest) {
            is GuestContentStatus.Broadcasting -> GuestContentStatus.ActiveBroadcastEnded(
                streamUid = currentGuest.streamUid,
                isCurrentUser = currentGuest.isCurrentUser,
                position = guestPosition,
                endedByReplace = currentUser,
            )
            is GuestContentStatus.Loading -> GuestContentStatus.Empty(
                position = guestPosition,
                streamUid = currentGuest.userId
            )
            else -> null
        }

        return if (updatedGuest == null) Observable.empty() else Observable.just(updatedGuest)
    }

    /**
     * The active entry whose guest is the local viewer; always null for a broadcaster.
     */
    fun findActiveGuest(): Guest? = activeGuestList.get()
        .find { isActiveGuest(it.guest) }
        ?.guest

    fun fetchActiveGuestBroadcasts() {
        if (isDebugLoggingEnabled)
            Log.i(LOG_TAG, "Fetch active guest broadcasts")
        fetchActiveGuestBroadcastsSubject.onNext(Unit)
    }

    /**
     * Looks the uid up in the current list and returns null when it is absent.
     */
    fun findGuestStatusByUid(uid: Int) = activeGuestList.get()
        .find { it.userId == uid }

    /**
     * Null when the uid is unknown or its status carries no guest.
     */
    fun getGuestDetailsByUid(uid: Int): SnsUserDetails? {
        val status = findGuestStatusByUid(uid)
        return status?.guest?.user
    }

    /**
     * Finds the newest timestamp among pending requests, or 0 when there are none. For example,
     * timestamps 100 and 250 with lastRequestCheckedAt 0 give BROADCASTER_NEW_REQUESTS, and an
     * empty map gives BROADCASTER_NONE.
     */
    fun getPendingRequestState(): GuestBroadcastState {
        val requestTimestamps = pendingRequestsTimestampSet.values
        val latestRequestTs = if (requestTimestamps.isNotEmpty())
            requestTimestamps.reduce { currentLatest, current ->
                if (currentLatest < current) current else currentLatest
            }
        else 0L

        return if (latestRequestTs > lastRequestCheckedAt)
            GuestBroadcastState.BROADCASTER_NEW_REQUESTS
        else GuestBroadcastState.BROADCASTER_NONE
    }

    /**
     * The first guest by position, since the list is kept sorted; null when the list is empty or
     * the first status has no guest.
     */
    fun getFirstActiveGuest() = activeGuestList.get()
        .firstOrNull()
        ?.guest

    /**
     * A broadcaster is never an active guest; a viewer is one when guestId equals the guest's
     * viewerId.
     */
    fun isActiveGuest(guest: Guest?): Boolean =
        guest != null && !isBroadcaster && guestId == guest.viewerId

    /**
     * The string sent to removeGuestsSubject selects which guests the repository removes.
     */
    fun removeActiveGuests() {
        if (isDebugLoggingEnabled)
            Log.i(LOG_TAG, "Remove all active guests")
        removeGuestsSubject.onNext("active")
    }

    /**
     * Also resets the broadcaster's icon state at once, without waiting for the call.
     */
    fun removeAllGuests() {
        if (isDebugLoggingEnabled)
            Log.i(LOG_TAG, "Remove all guests")
        removeGuestsSubject.onNext("active_and_pending")
        guestBroadcastState.onNext(GuestBroadcastState.BROADCASTER_NONE)
    }

    fun removePendingGuests() {
        if (isDebugLoggingEnabled)
            Log.i(LOG_TAG, "Remove all pending guests")
        removeGuestsSubject.onNext("pending")
        guestBroadcastState.onNext(GuestBroadcastState.BROADCASTER_NONE)
    }

    fun sendGuestRequest(uid: Int) {
        if (isDebugLoggingEnabled)
            Log.d(LOG_TAG, "Send guest request. uid=$uid")
        guestBroadcastRequestSubject.onNext(uid)
    }

    /**
     * Terminates the guest broadcast found by stream uid; an unknown uid only logs.
     */
    fun terminateActiveGuestByUid(uid: Int) {
        val activeGuest = findGuestStatusByUid(uid)?.guest
        if (activeGuest == null) {
            if (isDebugLoggingEnabled)
                Log.d(LOG_TAG, "Terminate active guest. Active guest not exist with guestUid = $uid")
            return
        }
        if (isDebugLoggingEnabled) Log.d(LOG_TAG, "Terminate active guest. guestUid = $uid")
        terminateGuestBroadcast(broadcastId = activeGuest.objectId)
    }

    /**
     * Matches on viewerId instead of uid; when nothing matches it only logs.
     */
    fun terminateActiveGuestByViewerId(videoViewerObjectId: String) {
        val activeGuest = activeGuestList.get()
            .mapNotNull { it.guest }
            .find { it.viewerId == videoViewerObjectId }
        if (activeGuest == null) {
            if (isDebugLoggingEnabled)
                Log.d(LOG_TAG, "Terminate active guest. Active guest not exist with videoViewerObjectId = $videoViewerObjectId")
            return
        }
        if (isDebugLoggingEnabled)
            Log.d(LOG_TAG, "Terminate active guest. guestBroadcastId = ${activeGuest.objectId}")
        terminateGuestBroadcast(broadcastId = activeGuest.objectId)
    }

    /**
     * Runs on io without waiting for the outcome; a failure is only logged.
     */
    fun terminateGuestBroadcast(broadcastId: String) {
        guestRepository.terminateGuestBroadcast(broadcastId)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { error ->
                if (isDebugLoggingEnabled) Log.w(LOG_TAG, "Unable to terminate guest broadcast", error)
            })
    }

    /**
     * Does nothing unless the local user is an active guest.
     */
    fun terminateCurrentGuest() {
        findActiveGuest()?.objectId?.also { currentGuestId ->
            if (isDebugLoggingEnabled)
                Log.d(LOG_TAG, "Terminate current guest. objectId=$currentGuestId")
            terminateGuestBroadcast(currentGuestId)
        }
    }

    @JvmOverloads
    fun terminatePendingRequest(rejoinRequestNeeded: Boolean = false) {
        pendingRequest?.also {
            if (isDebugLoggingEnabled)
                Log.d(LOG_TAG, "Terminate pending request: objectId=${it.objectId}, rejoinRequestNeeded=$rejoinRequestNeeded")
            rejoinRequested = rejoinRequestNeeded
            terminateGuestBroadcast(it.objectId)
            guestBroadcastState.onNext(GuestBroadcastState.VIEWER_INACTIVE)
        }
    }

    /** Mutes every active guest, or unmutes them all when all are muted already. */
    fun muteAllGuests() {
        val guests = activeGuestList.get().mapNotNull { it.guest }
        // mute is true if any guest is unmuted, so one muted and one unmuted guest both end up
        // muted.
        val mute = guests.any { !it.isMuted }
        // Returns early with no guests; the broadcast id is taken from the first guest.
        val broadcastId = guests.firstOrNull()?.broadcastId ?: return
        guestRepository.updateGuestMuteStates(broadcastId, guests.associate { it.objectId to mute })
            .subscribeOn(Schedulers.io())
            .subscribe(EmptyCompletableObserver())
    }

    /**
     * Flips this guest's mute flag and tracks the new state, so a guest who was muted before is
     * reported as Unmuted.
     */
    fun muteGuest(guestData: Guest) {
        val map = mapOf(guestData.objectId to !guestData.isMuted)
        guestRepository.updateGuestMuteStates(guestData.broadcastId, map)
            .subscribeOn(Schedulers.io())
            .subscribe(EmptyCompletableObserver())

        val currentStatus = guestData.isMuted
        val trackValue = if (currentStatus) "Unmuted" else "Muted"

        snsTracker.track(
            TrackingEvent.MUTE_TAPPED,
            Bundle().apply {
                putString("source", "Guest Mode")
                putString("state", trackValue)
                putString("userType", "Guest")
            }
        )
    }

    /**
     * DiffUtil compares the previous and new lists through GuestStatusDiffCallback, and the new
     * list becomes the next scan step's old list.
     */
    private fun calculateGuestDiff(
        oldDiffResultPair: Pair<List<GuestContentStatus>, DiffResult>,
        newActiveGuests: List<GuestContentStatus>
    ): Pair<List<GuestContentStatus>, DiffResult> {
        val diffResult: DiffResult = DiffUtil.calculateDiff(
            GuestStatusDiffCallback(
                oldDiffResultPair.first,
                newActiveGuests
            )
        )
        return newActiveGuests to diffResult
    }

    private fun guestBroadcastToStatusEvents(broadcast: Guest): Observable<GuestContentStatus> =
        if (broadcast.isActive) {
            Observable.just<GuestContentStatus>(GuestContentStatus.Broadcasting(broadcast.userId, broadcast, isActiveGuest(broadcast)))
        } else {
            Observable.empty<GuestContentStatus>()
        }

    /**
     * Sorted by position to match the order activeGuestList keeps.
     */
    private fun convertToGuestContentStatusList(guests: List<Guest>): List<GuestContentStatus> =
        guests
            .sortedBy { it.position }
            .map { GuestContentStatus.Broadcasting(it.userId, it, isActiveGuest(it)) }

    data class GuestActionResult(
        val guestName: String?,
        val throwable: Throwable? = null
    )

    companion object {
        private const val LOG_TAG = "GuestViewModel"
        /**
         * Seed for the diff scan: a DiffUtil result for two empty lists.
         */
        internal val emptyGuestDiffResult = DiffUtil.calculateDiff(
            object : DiffUtil.Callback() {
                override fun getOldListSize() = 0
                override fun getNewListSize() = 0
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = true
            })

        /**
         * Folds one status into activeGuestList. Any entry for the same user, and any Empty
         * placeholder at the status's position, is removed first. Broadcasting and Loading are
         * then inserted, an ActiveBroadcastEnded caused by a replace leaves an Empty placeholder
         * at its slot, and every other status only removes.
         */
        private fun updateActiveGuestList(
            thisViewModel: GuestViewModel,
            guestStatus: GuestContentStatus
        ): List<GuestContentStatus> {
            // Check type of event and create list of guests to add
            val newGuest = when (guestStatus) {
                is GuestContentStatus.Broadcasting,
                is GuestContentStatus.Loading -> guestStatus
                is GuestContentStatus.ActiveBroadcastEnded ->
                    if (guestStatus.endedByReplace)
                        GuestContentStatus.Empty(guestStatus.position, guestStatus.streamUid)
                    else null
                else -> null
            }

            val updatedActiveGuests = thisViewModel.activeGuestList.get().toMutableList()
            updatedActiveGuests.removeAll { status ->
                if (status.userId == guestStatus.userId) {
                    true
                } else {
                    status is GuestContentStatus.Empty && status.position == guestStatus.position
                }
            }
            newGuest?.also {
                updatedActiveGuests.add(it)
                // Sorted so that list order follows slot positions; for example, positions 2 and 0
                // become 0 and 2.
                if (updatedActiveGuests.size > 1) {
                    updatedActiveGuests.sortBy { status -> status.position }
                }
            }
            // Replace list if it doesn't contain more than 4 items else fetch list
            return when {
                // More than four entries is treated as out of sync: the list is left as it was,
                // and a full fetch is requested, which clears the list and rebuilds it from the
                // server.
                updatedActiveGuests.size > 4 -> {
                    if (thisViewModel.isDebugLoggingEnabled)
                        Log.e(LOG_TAG, "Amount of guest more then 4. status = $guestStatus. activeGuestList = $updatedActiveGuests")
                    thisViewModel.fetchActiveGuestBroadcasts()
                    thisViewModel.activeGuestList.get()
                }
                else -> {
                    if (thisViewModel.isDebugLoggingEnabled)
                        Log.i(LOG_TAG, "status = $guestStatus. activeGuestList = $updatedActiveGuests")
                    thisViewModel.activeGuestList.set(updatedActiveGuests)
                    updatedActiveGuests.toList()
                }
            }
        }
    }
}
