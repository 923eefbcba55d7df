/*
 * Pages scheduled shows for the selected tab and turns UI events into result streams. Live config
 * gives the description line limit, the create flag, the start window and the tab order. Each tab
 * selection sets the data source type and pages the list again. Clicks, subscriptions, reports,
 * favorites and broadcasts come in through PublishSubjects. Most outputs are paired with the
 * latest tab through withLatestFrom, so they emit nothing until selectedTab has emitted once.
 */
package io.wondrous.sns.scheduledshows.list

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.CachedPaginationViewModel
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.ScheduledShowsRepository
import io.wondrous.sns.data.SearchRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.scheduledshows.ScheduledShowsDataSource

open class ScheduledShowsViewModel(
    configRepository: ConfigRepository,
    scheduledShowsRepository: ScheduledShowsRepository,
    profileRepository: SnsProfileRepository,
    followRepository: FollowRepository,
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
    /**
     * Config minutes turned into millis. For example, 15 minutes becomes 15 * 60 * 1000 = 900000.
     */
    val startWindowMillis: Observable<Int>

    /**
     * Tab picks from setCategoryType arrive here and are merged into selectedTab.
     */
    val menuOrderSubject: PublishSubject<String> = PublishSubject.create<String>()
    val menuOrder: Observable<List<String>>

    val selectedTab: Observable<String>

    val showClicked: PublishSubject<ScheduledShowState> = PublishSubject.create<ScheduledShowState>()

    val showClickedNotLive: Observable<Pair<ScheduledShowState, String>>
    val showClickedLive: Observable<Pair<ScheduledShowState, String>>
    val editClicked: PublishSubject<ScheduledShow> = PublishSubject.create<ScheduledShow>()
    val editClickedEvents: Observable<ScheduledShow>
    val subscribeShow: PublishSubject<ScheduledShowState> = PublishSubject.create<ScheduledShowState>()
    val changeFavoriteStatus: PublishSubject<Pair<ScheduledShowState, String>> = PublishSubject.create<Pair<ScheduledShowState, String>>()
    val reportShow: PublishSubject<ScheduledShowState> = PublishSubject.create<ScheduledShowState>()
    val currentUserId: Observable<String>
    val reportShowResult: Observable<ScheduledShowState>
    val reportError: Observable<Throwable>

    val subscribeToShowResult: Observable<ScheduledShowState>
    val subscribeToShowWithTab: Observable<Pair<ScheduledShowState, String>>
    val startBroadcast: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val startBroadcastTab: Observable<String>
    val contentStateChanged: PublishSubject<ContentState> = PublishSubject.create<ContentState>()
    val contentStateWithTab: Observable<Pair<ContentState, String>>

    init {
        currentUserId = profileRepository.getUserId().subscribeOn(Schedulers.io())

        // replay(1).refCount() shares one config subscription among the streams mapped from it
        // while any of them is subscribed, and gives late subscribers the last config. Once all of
        // them unsubscribe, it disconnects and the next subscriber starts it again.
        val scheduledShowsConfig = configRepository.liveConfig
            .map { it.getScheduledShowsConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        descriptionMaxLines = scheduledShowsConfig.map { it.descriptionLinesCountMax }

        canCreateFromShowsTab = scheduledShowsConfig.map { it.createFromShowsTabEnabled }

        startWindowMillis = scheduledShowsConfig.map { it.startButtonTimeInMinutes * 60 * 1000 }

        // A separate replay, so selectedTab and outside subscribers see the same last menu order.
        menuOrder = scheduledShowsConfig
            .map { it.menuOrder }
            .replay(1)
            .refCount()

        // The tab is the first config entry or a tab picked through menuOrderSubject. Each
        // emission pages that tab's shows and calls refresh() once, since cache() shares the
        // stream. An empty menu order emits no initial tab.
        selectedTab = menuOrder
            .filter { it.isNotEmpty() }
            .map { it[0] }
            .mergeWith(menuOrderSubject)
            .doOnNext {
                sourceFactory.type = it
                refresh()
            }
            .cache()

        // A click made before any tab has emitted is dropped by withLatestFrom.
        val showClickedWithTab = showClicked
            .withLatestFrom(selectedTab, BiFunction { show: ScheduledShowState, tab: String -> Pair(show, tab) })

        // Live and non-live clicks are split by the show's isLive flag at click time. Both carry
        // the same tab.
        showClickedNotLive = showClickedWithTab
            .filter { (showState) -> !showState.show.isLive }

        showClickedLive = showClickedWithTab
            .filter { (showState) -> showState.show.isLive }

        // hide() exposes the subject only as an Observable.
        editClickedEvents = editClicked.hide()
        // switchMap drops a pending report when a new one arrives. toResult keeps failures as
        // values, so the stream survives errors. The shared replay feeds both successData and
        // errorsOf.
        val reportShowResult = reportShow.switchMap { state ->
            scheduledShowsRepository
                .reportShow(state.show.id).map { state }
                .toResult()
        }.replay(1).refCount()
        this.reportShowResult = reportShowResult.successData()
        this.reportError = reportShowResult.errorsOf()
        // A state is the one asked for: subscribed ones go to subscribe. Unsubscribed ones are
        // handled below by unsubscribe.
        val subscribeToShowResult = subscribeShow
            .filter { it.isSubscribed }
            .switchMap { showState ->
                scheduledShowsRepository
                    .subscribeToShow(showState.show.id)
                    .map { showState }
            }.replay(1).refCount()
        // After an unsubscribe succeeds, and once a tab has emitted, the list is paged again from
        // the start. The tab paired here is discarded. The subscribe path above does not refresh.
        val unsubscribeFromShowResult = subscribeShow
            .filter { !it.isSubscribed }
            .switchMap { showState ->
                scheduledShowsRepository
                    .unsubscribeFromShow(showState.show.id)
                    .map { showState }
            }
            .withLatestFrom(selectedTab, BiFunction { state: ScheduledShowState, tab: String -> Pair(state, tab) })
            .switchMap { (state, _) ->
                refresh()
                Observable.just(state)
            }
            .replay(1).refCount()

        // Follows or unfollows the streamer by streamerTmgUserId depending on the requested
        // favorite state, and emits that state once the call completes. A new change cancels one
        // still pending.
        val changeFavoriteShowResult = changeFavoriteStatus
            .switchMap { (show, _) ->
                if (show.isStreamerFavorite) {
                    followRepository.followUser(show.show.streamerTmgUserId)
                } else {
                    followRepository.unfollowUser(show.show.streamerTmgUserId)
                }.toSingleDefault(show).toObservable()
            }

        // Only results for streamers that are not favorites pass. Each result is then replaced by
        // the latest subscribeShow request, not the state that was completed.
        this.subscribeToShowResult = subscribeToShowResult
            .filter { !it.isStreamerFavorite }
            .mergeWith(unsubscribeFromShowResult.filter { !it.isStreamerFavorite })
            .withLatestFrom(subscribeShow, BiFunction { _: ScheduledShowState, state: ScheduledShowState -> state })

        // Subscribe, unsubscribe and favorite results are combined here without the favorite
        // filter and paired with the current tab.
        this.subscribeToShowWithTab = subscribeToShowResult
            .mergeWith(unsubscribeFromShowResult)
            .mergeWith(changeFavoriteShowResult)
            .withLatestFrom(selectedTab, BiFunction { state: ScheduledShowState, tab: String -> Pair(state, tab) })

        this.startBroadcastTab = startBroadcast
            .withLatestFrom(selectedTab, BiFunction { _: Unit, t2: String -> t2 })

        this.contentStateWithTab = contentStateChanged
            .withLatestFrom(selectedTab, BiFunction { state: ContentState, tab: String -> Pair(state, tab) })
    }

    /** Pages the shown tab again from its first page. */
    fun refresh() = invalidate()

    /** Shows the given tab again from its first page. */
    fun setCategoryType(type: String) = menuOrderSubject.onNext(type)
}
