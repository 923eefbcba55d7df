/*
 * Builds the reactive state for a scheduled show's details screen with RxJava streams. The
 * starting state, states pushed through showStateSubject for the same show, and fresh fetches from
 * the repository merge into one shared scheduledShowState. The display streams are all mapped from
 * that state. Click subjects become action streams by sampling that state, the user id or the live
 * config at the moment of the click. The user id and the scheduled shows config are each fetched
 * once and shared across the streams that need them.
 */
package io.wondrous.sns.scheduledshows.details

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.scheduledshows.list.ScheduledShowState
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.profile.ProfileIntentResult
import io.wondrous.sns.tracking.SnsTracker

class ScheduledShowDetailsViewModel(
    showState: ScheduledShowState,
    currentTab: String,
    snsTracker: SnsTracker,
    profileRepository: SnsProfileRepository,
    showsRepository: ScheduledShowsRepository,
    configRepository: ConfigRepository
) : ViewModel() {

    private val currentTab = currentTab
    val snsTracker: SnsTracker = snsTracker

    // Every subscription fetches the show again, so re-subscribing refreshes the state
    val refreshedShowState: Observable<ScheduledShowState> = showsRepository.getScheduledShow(showState.show.id)
            .map { ScheduledShowState(it, it.subscribed, it.isStreamerFavorite) }
            .subscribeOn(Schedulers.io())
            .toResults()
            .successData()

    /**
     * Pushes updated states in from outside; any state whose show id differs from this screen's
     * show is dropped below.
     */
    val showStateSubject = PublishSubject.create<ScheduledShowState>()

    // Initial state, updates pushed for this show and refreshed states from the repository
    private val scheduledShowState: Observable<ScheduledShowState> = Observable.just(showState)
            .mergeWith(showStateSubject.filter { it.show.id == showState.show.id })
            .mergeWith(refreshedShowState)
            .replay(1)
            .refCount()

    val editClicked = PublishSubject.create<Unit>()
    val userClicked = PublishSubject.create<Unit>()
    val profileResults = PublishSubject.create<ProfileIntentResult>()
    val reportShowClicked = PublishSubject.create<Unit>()

    /**
     * replay(1).refCount() shares one upstream subscription among all dependent streams and hands
     * the latest id to late subscribers; the upstream is dropped once no subscriber remains.
     */
    private val userIds = profileRepository.getUserId()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

    /**
     * Shared the same way, so every config-derived stream sees the latest scheduled shows config.
     */
    private val liveConfig = configRepository.liveConfig
            .map { it.getScheduledShowsConfig() }
            .replay(1)
            .refCount()

    /**
     * A follow toggled on the streamer's profile changes the state, by taking the favorite flag
     * from the result.
     */
    val profileWithState: Observable<ScheduledShowState> = profileResults
            .withLatestFrom(scheduledShowState, BiFunction { result: ProfileIntentResult, state: ScheduledShowState ->
                state.copy(isStreamerFavorite = result.isFollowing)
            })

    /**
     * Each user click refetches the show, and switchMap drops a fetch still running when a new
     * click arrives. The shared replay lets ownShowClicked and showStateWithTab use one fetch per
     * click.
     */
    private val clickedShowState = userClicked.switchMap { refreshedShowState }
            .replay(1)
            .refCount()

    /**
     * Like the other click streams below, a click emits only after scheduledShowState has produced
     * a value; earlier clicks are dropped.
     */
    val reportShowState: Observable<ScheduledShowState> =
            reportShowClicked.withLatestFrom(scheduledShowState, BiFunction { _: Unit, state: ScheduledShowState ->
                state
            })

    val subscribeClicked = PublishSubject.create<Unit>()
    /**
     * Emits a copy with isSubscribed flipped, so true becomes false; scheduledShowState itself is
     * not changed by this stream.
     */
    val subscribeState: Observable<ScheduledShowState> = subscribeClicked
            .withLatestFrom(scheduledShowState, BiFunction { _: Unit, state: ScheduledShowState ->
                ScheduledShowState(state.show, !state.isSubscribed, state.isStreamerFavorite)
            })
    val editShowState: Observable<ScheduledShow> =
            editClicked.withLatestFrom(scheduledShowState, BiFunction { _: Unit, state: ScheduledShowState ->
                state.show
            })

    // Show clicked while not live, paired with whether the current user is its streamer
    val ownShowClicked: Observable<Pair<ScheduledShow, Boolean>> = clickedShowState
            .filter { !it.show.isLive }
            .withLatestFrom(userIds, BiFunction { state: ScheduledShowState, userId: String ->
                Pair(state.show, state.show.streamerId == userId)
            })

    /**
     * Live shows go here instead, paired with the tab this screen was opened from.
     */
    val showStateWithTab: Observable<Pair<ScheduledShowState, String>> = clickedShowState
            .filter { it.show.isLive }
            .map { Pair(it, currentTab) }

    val startTimestamp = scheduledShowState
            .map { it.show.startTimestamp }

    /**
     * Emits again whenever either the streamer id or the user id changes, once both have emitted.
     * The start button check below reads the clock only when one of its inputs emits. For example,
     * a 15 minute config gives 900,000 ms, so a show starting in 10 minutes (600,000 ms) passes,
     * and so does a show whose start is already past.
     */
    val sameStreamer: Observable<Boolean> = Observable.combineLatest(
            scheduledShowState.map { it.show.streamerId }, userIds,
            BiFunction { streamerId: String, userId: String -> streamerId == userId })

    // Own show that starts within the configured time window
    val startButtonEnabled: Observable<Boolean> = Observable.combineLatest(scheduledShowState, sameStreamer,
            liveConfig.map { it.startButtonTimeInMinutes * 60 * 1000L },
            Function3 { state: ScheduledShowState, sameStreamer: Boolean, startButtonTime: Long ->
                sameStreamer && (state.show.startTimestamp - System.currentTimeMillis()) < startButtonTime
            })

    val subscribed = scheduledShowState.map { it.isSubscribed }

    val title = scheduledShowState
            .map { it.show.title }

    val favorite = scheduledShowState
            .map { it.isStreamerFavorite }

    val photoUrl: Observable<Option<String>> = scheduledShowState
            .map { it.show.streamerProfilePhotoUrl.toOption() }

    val live = scheduledShowState
            .map { it.show.isLive }

    val topStreamer = scheduledShowState
            .map { it.show.isTopStreamer }

    val topGifter = scheduledShowState
            .map { it.show.isTopGifter }

    val streamerName = scheduledShowState
            .map { "${it.show.streamerFirstName} ${it.show.streamerLastName}" }

    val description = scheduledShowState
            .map { it.show.description }

    val calendarClicked = PublishSubject.create<Unit>()

    /**
     * Configured duration in milliseconds; for a show starting at 1,000,000 with a duration of
     * 3,600,000, the calendar event ends at 4,600,000.
     */
    val showDurationMillis = liveConfig.map { it.showDurationInMillis }

    // Show paired with its end time
    val calendarEvent: Observable<Pair<ScheduledShow, Long>> =
            calendarClicked.switchMap { showDurationMillis.take(1) }
            .withLatestFrom(scheduledShowState, BiFunction { duration: Long, state: ScheduledShowState ->
                Pair(state.show, state.show.startTimestamp + duration)
            })

    private val calendarButtonEnabled = liveConfig
            .map { it.calendarButtonEnabled }

    /**
     * True only when the calendar button is enabled in config and the start button is off, so it
     * is false whenever startButtonEnabled is true.
     */
    val calendarButtonEnabledAndNoEnabledButtons: Observable<Boolean> =
            Observable.combineLatest(calendarButtonEnabled, startButtonEnabled,
                    BiFunction { calendarEnabled: Boolean, startEnabled: Boolean ->
                        calendarEnabled && !startEnabled
                    })

}
