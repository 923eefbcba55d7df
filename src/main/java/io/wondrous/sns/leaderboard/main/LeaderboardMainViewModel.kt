/*
 * Turns leaderboard and contest configuration into Rx streams that drive the leaderboard screen's
 * type spinner, its time-slice picker and its weekly reset banner. Config streams are fetched on
 * the io scheduler and shared, so the many derived streams reuse one upstream subscription.
 * Spinner items come from the enabled global sorts and, when the feature is on, from active
 * contests, narrowed by args.filterLeaderboard. They are combined with a default type from the
 * arguments and the user's pick in selectedSpinnerItem to give one selection. The selected slice
 * starts at the config default and then follows userSelectedSlice, and both the slice and the type
 * decide whether the reset announcement shows.
 */
package io.wondrous.sns.leaderboard.main

import androidx.lifecycle.ViewModel
import com.jakewharton.rx.ReplayingShare
import com.meetme.util.time.SnsClock as Clock
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import de.calrivex.core.utils.date.DayOfWeek
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.SingleSelectItems
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LeaderboardConfig
import io.wondrous.sns.data.model.GlobalLeaderboardSort
import io.wondrous.sns.data.model.SnsLeaderboardsUserDetails
import io.wondrous.sns.leaderboard.LeaderboardSpinnerItem
import io.wondrous.sns.leaderboard.LeaderboardType
import io.wondrous.sns.data.contests.SnsContestState
import io.wondrous.sns.leaderboard.LeaderboardSlice
import org.funktionale.option.Option
import org.funktionale.option.Option.None
import org.funktionale.option.Option.Some
import org.funktionale.option.toOption

class LeaderboardMainViewModel(
    private val args: LeaderboardMainFragmentArgs,
    configRepository: ConfigRepository,
    contestsRepository: ContestsRepository,
    private val profileRepository: SnsProfileRepository,
    snsFeatures: SnsFeatures,
    snsClock: Clock
) : ViewModel() {

    /**
     * Whether to show the weekly reset banner; Show carries the reset day read from leaderboard
     * config.
     */
    sealed class ResetAnnouncementState {
        data class Show(val dayOfWeek: DayOfWeek) : ResetAnnouncementState()
        object Hide : ResetAnnouncementState()
    }

    /**
     * Card state, where Show pairs a user's details with the leaderboard type they belong to.
     */
    sealed class LeaderCardState {
        data class Show(val user: SnsLeaderboardsUserDetails, val type: LeaderboardType) : LeaderCardState()
        object Hide : LeaderCardState()
    }

    /**
     * Starts as None so availableTypeSelection falls back to the default from args or to the first
     * selectable item; pushing Some(item) that is not in the current list yields no selection at
     * all.
     */
    val selectedSpinnerItem = BehaviorSubject.createDefault<Option<LeaderboardSpinnerItem>>(Option.None)

    /**
     * ReplayingShare keeps one upstream subscription for every stream derived below and replays
     * the last config to late subscribers.
     */
    private val leaderboardConfig: Observable<LeaderboardConfig> = configRepository.getLeaderboardConfig()
            .subscribeOn(Schedulers.io())
            .compose(ReplayingShare.instance())

    /**
     * Shares one subscription and replays the latest contests config while at least one subscriber
     * is attached.
     */
    private val contestsConfig = configRepository.getContestsConfig()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

    /**
     * Empty when either the CONTESTS feature or the config flag is off; otherwise every
     * non-finalized contest, sorted by end time with the earliest first. partition puts FINALIZED
     * contests in the first list, which is dropped. Any error becomes an empty list, so the ALL
     * combination can still emit the global items.
     */
    private val contests: Observable<List<LeaderboardSpinnerItem>> = contestsConfig
            .map { snsFeatures.isEnabled(SnsFeature.CONTESTS) && it.enabled }
            .observeOn(Schedulers.io())
            .flatMap { if (it) contestsRepository.contests else Observable.just(emptyList()) }
            .map { it.partition { contest -> contest.state == SnsContestState.FINALIZED } }
            .map<List<LeaderboardSpinnerItem>> { (_, active) ->
                active.sortedBy { it.endTimeMs }
                        .map { contest -> LeaderboardSpinnerItem.Contest(contest, args.isBannerClickedByViewer) }
            }
            .onErrorReturnItem(emptyList())
            .subscribeOn(Schedulers.io())

    /**
     * Fixed order: top diamonds first when isGlobalLeaderboardEnabled, then most popular when
     * isMostPopularEnabled; for example, only popular enabled gives [mostPopular], and neither
     * gives an empty list.
     */
    private val globalLeaderboardItems = leaderboardConfig
            .map { listOfNotNull(GlobalLeaderboardSort.DIAMONDS.takeIf { _ -> it.isGlobalLeaderboardEnabled() }, GlobalLeaderboardSort.POPULAR.takeIf { _ -> it.isMostPopularEnabled() }) }
            .map { types -> types.map { if (it == GlobalLeaderboardSort.POPULAR) LeaderboardSpinnerItem.mostPopular else LeaderboardSpinnerItem.topDiamonds } }

    /**
     * A header is added only when at least one global item exists.
     */
    private val globalItemsWithHeader = globalLeaderboardItems
            .map { withHeader(R.string.sns_leaderboard_type_gloabl_name, it) }

    /**
     * For ALL, global items with their header come before contests, and nothing is emitted until
     * both sources have emitted once.
     */
    private fun getAvailableTypesStream(): Observable<List<LeaderboardSpinnerItem>> = when (args.filterLeaderboard) {
        LeaderboardTypeToShow.CONTEST -> contests
        LeaderboardTypeToShow.GLOBAL -> globalItemsWithHeader
        LeaderboardTypeToShow.ALL -> Observable.combineLatest(
            globalItemsWithHeader,
            contests,
            BiFunction<List<LeaderboardSpinnerItem>, List<LeaderboardSpinnerItem>, List<LeaderboardSpinnerItem>> { a, b -> a + b }
        )
    }

    /**
     * Returns the list unchanged when it is empty, otherwise a copy with a Header at index 0; the
     * first argument goes straight into the header, and the call site passes a string resource.
     */
    private fun withHeader(
        numItems: Int,
        items: List<LeaderboardSpinnerItem>
    ): List<LeaderboardSpinnerItem> {
        if (items.isEmpty()) {
            return items
        }
        return items.toMutableList().also {
            it.add(0, LeaderboardSpinnerItem.Header(numItems))
        }
    }

    /**
     * One slice per configured time slice, in config order.
     */
    val sliceItems: Observable<List<LeaderboardSlice>> = leaderboardConfig.map { it.getTimeSlices().map { slice -> LeaderboardSlice.from(slice) } }
    val locationDisplayEnabled = leaderboardConfig.map { it.isLocationDisplay() }

    /**
     * take(1) lets this stream complete; without it, concat in selectedSlice would never move on
     * to userSelectedSlice.
     */
    private val defaultSlice = leaderboardConfig
            .map { LeaderboardSlice.from(it.getDefaultTimeSlice()) }
            .take(1)

    /**
     * Push a slice here when the user picks one; as a BehaviorSubject, it still replays a pick
     * made before the default arrives.
     */
    val userSelectedSlice = BehaviorSubject.create<LeaderboardSlice>()
    /**
     * Emits the config default first, then each user pick; replay(1) hands the current slice to
     * late subscribers.
     */
    val selectedSlice = Observable.concat(defaultSlice, userSelectedSlice)
            .replay(1)
            .refCount()

    /**
     * Single emission: the default leaderboard's id string (the sort's enum name for global, the
     * contest id for contests), or None when args has no default.
     */
    private val defaultType = Observable.just(args.defaultLeaderboard?.let {
        when (it) {
            is LeaderboardType.Global -> it.leaderboardId.name
            is LeaderboardType.Contest -> it.contestId
        }
    }.toOption())

    /**
     * Re-runs whenever the item list, the default or the user's pick emits, and yields the list
     * together with the item to select.
     */
    private val availableTypeSelection: Observable<SingleSelectItems<LeaderboardSpinnerItem?>> = Observable.combineLatest(
        getAvailableTypesStream(), defaultType, selectedSpinnerItem,
        Function3 { availableOptions: List<LeaderboardSpinnerItem>,
            defaultOption: Option<String>,
            userSelectedOption: Option<LeaderboardSpinnerItem> ->
            when (userSelectedOption) {
                // No user pick yet, so the default from args is tried first.
                None -> {
                    if (defaultOption is Some) {
                        // Matches by the same id strings that defaultType builds; headers never
                        // match.
                        val option = availableOptions.find {
                            when (it) {
                                is LeaderboardSpinnerItem.Global -> it.leaderboardType.name == defaultOption.t
                                is LeaderboardSpinnerItem.Contest -> it.snsContest.id == defaultOption.t
                                else -> false
                            }
                        }
                        // A default that is not in the list, such as a contest that is finalized
                        // and so filtered out, falls through to the first selectable item.
                        if (option != null) {
                            return@Function3 SingleSelectItems<LeaderboardSpinnerItem?>(availableOptions, option)
                        }
                    }
                    // Skips the header; none when the list has no item.
                    SingleSelectItems<LeaderboardSpinnerItem?>(availableOptions, availableOptions.firstOrNull { it is LeaderboardSpinnerItem.Global || it is LeaderboardSpinnerItem.Contest })
                }
                is Some ->
                    SingleSelectItems<LeaderboardSpinnerItem?>(
                        availableOptions, userSelectedOption.t.takeIf { it in availableOptions }
                    )
            }
        }
    )
            .replay(1)
            .refCount()

    /**
     * Lists are compared with ==, so a rebuilt list with equal items counts as unchanged.
     */
    val availableTypes: Observable<SingleSelectItems<LeaderboardSpinnerItem?>> = availableTypeSelection
            // only a change of the item list counts here, not of the selected position
            .distinctUntilChanged { t1, t2 -> t1.items == t2.items }

    /**
     * None when nothing is selectable or when the user's pick has dropped out of the list;
     * distinctUntilChanged drops the repeats caused by changes to the list alone.
     */
    val selectedType = availableTypeSelection
            .map { items ->
                items.selected.toOption()
            }
            .distinctUntilChanged()
            .replay(1)
            .refCount()

    /**
     * True only for a selected global item when config offers more than one time slice; a contest,
     * no selection or a single slice gives false.
     */
    val globalTypeSelected = Observable.combineLatest(
        selectedType, sliceItems,
        BiFunction { typeOption: Option<LeaderboardSpinnerItem>, sliceItems: List<LeaderboardSlice> ->
            typeOption is Some && typeOption.t is LeaderboardSpinnerItem.Global && sliceItems.size > 1
        }
    )

    /**
     * Backs leaderCardState, and hide() keeps subscribers from pushing into it.
     */
    private val selfUserSubject = BehaviorSubject.create<LeaderCardState>()
    val leaderCardState: Observable<LeaderCardState> = selfUserSubject.hide()
            .replay(1)
            .refCount()

    /**
     * Shows the reset day only when the first config has exactly three time slices and a reset day
     * set; otherwise it emits Hide once. take(1) makes the stream complete, which defaultIfEmpty
     * needs before it can emit.
     */
    val weeklyResetAnnouncement: Observable<ResetAnnouncementState> = leaderboardConfig
            .take(1)
            .filter { it.getTimeSlices().size == 3 && it.getWeeklyResetDay() != null }
            .map { it.getWeeklyResetDay()!! }
            .map<ResetAnnouncementState> { ResetAnnouncementState.Show(it) }
            .defaultIfEmpty(ResetAnnouncementState.Hide)

    /**
     * Only slices flagged showResetAnnouncement consult the config; switchMap drops the previous
     * slice's stream when the selection changes.
     */
    val selectedSliceResetAnnouncement: Observable<ResetAnnouncementState> = selectedSlice
            .switchMap {
                if (it.showResetAnnouncement) {
                    weeklyResetAnnouncement
                } else {
                    Observable.just<ResetAnnouncementState>(ResetAnnouncementState.Hide)
                }
            }
            .distinctUntilChanged()

    /**
     * Only the LOCATION global sort consults the config; contests, other global sorts and no
     * selection all hide the banner.
     */
    val typeResetAnnouncement: Observable<ResetAnnouncementState> = selectedType
            .switchMap {
                if (it is Some) {
                    val type = it.t
                    when (type) {
                        is LeaderboardSpinnerItem.Global -> {
                            if (type.leaderboardType === GlobalLeaderboardSort.LOCATION) {
                                weeklyResetAnnouncement
                            } else {
                                Observable.just<ResetAnnouncementState>(ResetAnnouncementState.Hide)
                            }
                        }
                        else -> Observable.just<ResetAnnouncementState>(ResetAnnouncementState.Hide)
                    }
                } else {
                    Observable.just<ResetAnnouncementState>(ResetAnnouncementState.Hide)
                }
            }
            .distinctUntilChanged()

    /**
     * Same value as locationDisplayEnabled, built as a separate mapping of the shared config.
     */
    val locationDisplayVisible = leaderboardConfig.map { config -> config.isLocationDisplay() }
}
