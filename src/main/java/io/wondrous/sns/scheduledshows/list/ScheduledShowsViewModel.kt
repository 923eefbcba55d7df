package io.wondrous.sns.scheduledshows.list

import au.b_2
import com.meetme.utils.rxjava.hasError
import com.meetme.utils.rxjava.hasValue
import com.meetme.utils.rxjava.toResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.CachedPaginationViewModel
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.scheduledshows.ScheduledShowsDataSource

open class ScheduledShowsViewModel(
    configRepository: ConfigRepository,
    scheduledShowsRepository: ScheduledShowsRepository,
    profileRepository: SnsProfileRepository,
    searchRepository: SearchRepository,
    type: String?,
    deviceLocales: List<String>,
) : CachedPaginationViewModel<ScheduledShow, ScheduledShowsDataSource.Factory>(
    ScheduledShowsDataSource.Factory(
        scheduledShowsRepository,
        configRepository,
        type,
        deviceLocales,
        searchRepository
    )
) {
    val descriptionMaxLines: Observable<Int>
    val canCreateFromShowsTab: Observable<Boolean>
    val startWindowMillis: Observable<Int>

    val menuOrderSubject: b_2<String> = b_2.create<String>()
    val menuOrder: Observable<List<String>>

    val selectedTab: Observable<String>

    val showClicked: b_2<ScheduledShowState> = b_2.create<ScheduledShowState>()

    val showClickedNotLive: Observable<Pair<ScheduledShowState, String>>
    val showClickedLive: Observable<Pair<ScheduledShowState, String>>
    val editClicked: b_2<ScheduledShow> = b_2.create<ScheduledShow>()
    val editClickedEvents: Observable<ScheduledShow>
    val subscribeShow: b_2<ScheduledShowState> = b_2.create<ScheduledShowState>()
    val changeFavoriteStatus: b_2<Pair<ScheduledShowState, String>> = b_2.create<Pair<ScheduledShowState, String>>()
    val reportShow: b_2<ScheduledShowState> = b_2.create<ScheduledShowState>()
    val currentUserId: Observable<String>
    val reportShowResult: Observable<ScheduledShowState>
    val reportError: Observable<Throwable>

    val subscribeToShowResult: Observable<ScheduledShowState>
    val subscribeToShowWithTab: Observable<Pair<ScheduledShowState, String>>
    val startBroadcast: b_2<Unit> = b_2.create<Unit>()
    val startBroadcastTab: Observable<String>
    val contentStateChanged: b_2<ContentState> = b_2.create<ContentState>()
    val contentStateWithTab: Observable<Pair<ContentState, String>>

    init {
        currentUserId = profileRepository.currentUserId.subscribeOn(Schedulers.io())

        // replay(1).refCount() shares one config subscription among all derived streams and hands
        // the latest config to late subscribers.
        val scheduledShowsConfig = configRepository.liveConfig
            .map { it.scheduledShowsConfig }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        descriptionMaxLines = scheduledShowsConfig.map { it.descriptionLinesCountMax }

        canCreateFromShowsTab = scheduledShowsConfig.map { it.isCreateFromShowsTabEnabled }

        // This is Int arithmetic. Example: 15 minutes gives 15 * 60 * 1000 = 900000. Values above
        // 35791 minutes overflow.
        startWindowMillis = scheduledShowsConfig.map { it.startShowTimeInMinutes * 60 * 1000 }

        menuOrder = scheduledShowsConfig
            .map { it.menuOrder }
            .replay(1)
            .refCount()

        // The tab is the first config entry or a tab picked through menuOrderSubject. Each
        // emission calls refresh() once, since cache() shares the stream. An empty menu order
        // emits no initial tab.
        selectedTab = menuOrder
            .filter { it.isNotEmpty() }
            .map { it[0] }
            .mergeWith(menuOrderSubject)
            .doOnNext {
                refresh()
            }
            .cache()

        // withLatestFrom drops clicks until selectedTab has emitted at least once.
        val showClickedWithTab = showClicked
            .withLatestFrom(selectedTab, BiFunction { show: ScheduledShowState, tab: String -> Pair(show, tab) })

        showClickedNotLive = showClickedWithTab
            .filter { (showState) -> !showState.show.isLive }

        showClickedLive = showClickedWithTab
            .filter { (showState) -> showState.show.isLive }

        editClickedEvents = editClicked.hide()
        // switchMap drops a pending report when a new one arrives. toResult keeps failures as
        // values, so the stream survives errors. The shared replay feeds both hasValue and
        // hasError.
        val reportShowResult = reportShow.switchMap {
            scheduledShowsRepository
                .reportStreamer(it).toSingleDefault(it)
                .toResult()
        }.replay(1).refCount()
        this.reportShowResult = reportShowResult.hasValue()
        this.reportError = reportShowResult.hasError()
        // Unsubscribed shows go to subscribe. Subscribed ones are handled below by unsubscribe.
        val subscribeToShowResult = subscribeShow
            .filter { !it.isSubscribed }
            .switchMap { showState ->
                scheduledShowsRepository
                    .subscribe(showState.id)
                    .toSingleDefault(showState)
                    .toObservable()
            }.replay(1).refCount()
        val unsubscribeFromShowResult = subscribeShow
            .filter { it.isSubscribed }
            .switchMap { showState ->
                scheduledShowsRepository
                    .unsubscribe(showState.id)
                    .toSingleDefault(showState)
                    .toObservable()
            }
            .withLatestFrom(selectedTab, BiFunction { state: ScheduledShowState, tab: String -> Pair(state, tab) })
            .switchMap { (state, _) ->
                refresh()
                Observable.just(state)
            }
            .replay(1).refCount()

        val changeFavoriteShowResult = changeFavoriteStatus
            .switchMap { (show, _) ->
                if (show.isFollowedByMe) {
                    profileRepository.unfollow(show.sharedUserId)
                } else {
                    profileRepository.follow(show.sharedUserId)
                }.toSingleDefault(show).toObservable()
            }

        // This emits the latest subscribeShow value rather than the result, and only for shows not
        // followed by the user.
        this.subscribeToShowResult = subscribeToShowResult
            .filter { !it.isFollowedByMe }
            .mergeWith(unsubscribeFromShowResult.filter { !it.isFollowedByMe })
            .withLatestFrom(subscribeShow, BiFunction { _: ScheduledShowState, state: ScheduledShowState -> state })

        // Subscribe, unsubscribe and follow results are each paired with the tab current at that
        // moment.
        this.subscribeToShowWithTab = subscribeToShowResult
            .mergeWith(unsubscribeFromShowResult)
            .mergeWith(changeFavoriteShowResult)
            .withLatestFrom(selectedTab, BiFunction { state: ScheduledShowState, tab: String -> Pair(state, tab) })

        this.startBroadcastTab = startBroadcast
            .withLatestFrom(selectedTab, BiFunction { _: Unit, t2: String -> t2 })

        this.contentStateWithTab = contentStateChanged
            .withLatestFrom(selectedTab, BiFunction { state: ContentState, tab: String -> Pair(state, tab) })
    }
}
