/*
 * Builds the home screen's view states from use-case streams and turns UI actions into commands.
 * The Home screen's MAIN show components lead to a shared list of shows, which is wrapped in a
 * paginated source; loaded pages are merged with placeholder data for the other shows, so the
 * Shows state always covers the whole list. Each registerQuery in init binds one HomeViewState
 * class to the flow that feeds it, and the Shows and StreamerLanes states wait for a connection
 * before loading. streamerClicked stores the stream id and raises legalOverlayVisible, and the
 * overlay state combines that flag with the accepted flag and the legal data.
 */
package de.calrivex.home.ui

import androidx.lifecycle.viewModelScope
import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.domain.usecase.QueryAppSettings
import de.calrivex.appsettings.domain.usecase.SaveAppSettings
import de.calrivex.broadcasts.domain.usecase.QueryBroadcasts
import de.calrivex.broadcasts.domain.usecase.QueryBroadcastsForTag
import de.calrivex.broadcasts.domain.usecase.RefreshBroadcasts
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import de.calrivex.core.utils.PaginatedSourceImpl
import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.countrydetection.domain.usecase.QueryCountryLocation
import de.calrivex.home.ui.mapper.HomeViewStateMapper
import de.calrivex.home.ui.mapper.ShowData
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.core.publisher.SwipeRefreshState
import de.calrivex.core.utils.parallelMap
import de.calrivex.core.utils.PaginatedResponse
import de.calrivex.core.viewstate.Async
import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import de.calrivex.liveInteractionBar.usecase.LiveInteractionData
import de.calrivex.uibuilder.domain.model.LiveUIComponent.StreamLaneUIComponent
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData

import de.calrivex.permissions.domain.usecase.PermissionRequested
import de.calrivex.permissions.domain.usecase.QueryWasPermissionRequested
import de.calrivex.showdetails.source.ShowNavigationErrorPublisher
import de.calrivex.shows.domain.model.Show
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.shows.domain.useCase.RefreshShowsForIds
import de.calrivex.tags.domain.QueryTagsMap
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent.ShowUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import de.calrivex.user.domain.usecase.QueryUser
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.usersession.source.RefreshScreenPublisher
import de.calrivex.videoapps.mapper.VideoAppsMapper
import de.calrivex.videoapps.usecase.RequestVideoAppsDialog
import de.calrivex.votings.domain.useCase.QueryMetadataForContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.flow.transformLatest
import de.calrivex.permissions.domain.model.AppPermission


/**
 * The internal constructor values are read by the helpers that receive this view model, such as
 * ShowsCombiner, SpecialShowsFlatMapLatest and emitHomeLanes; the private ones are used only
 * inside this class.
 */
class HomeViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    queryWasPermissionRequested: QueryWasPermissionRequested,
    queryAppSettings: QueryAppSettings,
    queryCountryLocation: QueryCountryLocation,
    internal val queryUiComponents: QueryUIComponentsForScreen,
    private val queryUser: QueryUser,
    internal val queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
    internal val queryInteractionPreview: QueryInteractionPreviewData,
    internal val queryBroadcastsForTag: QueryBroadcastsForTag,
    internal val queryBroadcasts: QueryBroadcasts,
    internal val queryTagsMap: QueryTagsMap,
    private val queryLiveInteractionData: QueryLiveInteractionData,
    private val queryLiveLegalData: QueryLiveLegalData,
    internal val queryMetadata: QueryMetadataForContext,
    private val queryShowsForIds: QueryShowsForIds,
    private val refreshShowsForIds: RefreshShowsForIds,
    internal val saveAppSettings: SaveAppSettings,
    internal val refreshUiComponents: RefreshUIComponentsForScreen,
    internal val refreshBroadcasts: RefreshBroadcasts,
    internal val permissionRequested: PermissionRequested,
    internal val requestVideoAppsDialog: RequestVideoAppsDialog,
    internal val swipeRefreshStatePublisher: SwipeRefreshStatePublisher,
    internal val bottomNavTabPublisher: BottomNavTabPublisher,
    private val refreshScreenPublisher: RefreshScreenPublisher,
    internal val showNavigationErrorPublisher: ShowNavigationErrorPublisher,
    internal val liveLegalRepository: LiveLegalRepository,
    internal val homeViewStateMapper: HomeViewStateMapper,
    internal val videoAppsMapper: VideoAppsMapper,
    internal val liveInteractionBarMapper: LiveInteractionBarViewStateMapper,
) : BaseViewModel<HomeViewState, HomeViewEvent>(backgroundDispatcher) {
    internal val refreshFailedEvents = createEventSharedFlow<Boolean>()
    // Emitted only by openVotingFailed() and turned into the OpenVotingFailed state by its query.
    internal val openVotingFailedEvents = createEventSharedFlow<Unit>()
    // The live legal overlay shows while this is true (a streamer was clicked).
    internal val legalOverlayVisible = MutableStateFlow(false)

    // A plain var, not a flow, so changing it triggers no query on its own. It holds
    // EMPTY_BROADCAST_ID until streamerClicked stores the clicked id.
    internal var streamId: StreamId = StreamId.EMPTY_BROADCAST_ID

    // Shared and replayed so the VideoAppState query sees the latest location as soon as it
    // subscribes.
    internal val countryLocation: SharedFlow<CountryLocation> = queryCountryLocation().shareReplayLatest()

    // Lazily starts the settings query on the first subscriber and keeps it running for the life
    // of viewModelScope. With replay = 1, the User query's combine gets the last settings at once
    // instead of waiting for a new emission.
    internal val appSettings: SharedFlow<AppSettings> =
        queryAppSettings.query.shareIn(
            scope = viewModelScope, SharingStarted.Lazily, replay = 1
        )

    // flatMapLatest cancels the inner flow of the previous component list when a new one arrives,
    // so only shows of the latest list are emitted and shared.
    private val shows: SharedFlow<List<Pair<Show, ShowUIComponent>>> =
        SpecialShowsFilterFlow(queryUiComponents(
            UIComponentsInfo(UIComponentScreen.Home, ComponentGroup.MAIN)))
            .flatMapLatest { showComponents -> kotlinx.coroutines.flow.flow { SpecialShowsFlatMapLatest(this@HomeViewModel)(this, showComponents) } }
            .shareReplayLatest()

    // The loader receives a page and maps every show of that page to a flow of its data (previews,
    // broadcasts, country and metadata).
    internal val paginatedShows: SharedFlow<PaginatedSourceImpl<Pair<Show, ShowUIComponent>, Flow<Pair<ShowData, ShowUIComponent>>>> =
        shows
            .mapLatest { shows ->
                PaginatedSourceImpl(
                    { page: Int -> showDataPage(page, shows) },
                    5,
                    { page -> toShowData(page) },
                )
            }.shareReplayLatest()

    // The first value of the pair is the number of loaded entries. For example, one loaded page of
    // 5 shows gives 5, while the list still holds an entry for every show. combine emits again
    // whenever either the loaded items or the show list changes.
    private val showsWithData: Flow<Pair<Int, List<Flow<Pair<ShowData, ShowUIComponent>>>>> =
        combine(
            paginatedShows.flatMapLatest { source -> source.items },
            shows.toEmptyShowData(),
        ) { loadedShowData, emptyShowData ->
            // shows whose page is not loaded yet are represented by empty data
            loadedShowData.size to ShowsWithDataCombiner()(loadedShowData, emptyShowData)
        }

    init {
        // Every refresh request for the HOME tab emits Unit to a new RefreshCollector. The
        // collection lives in a command, so it runs for as long as runCommand keeps it.
        runCommand {
            refreshScreenPublisher.observe(BottomNavigationTab.HOME).collect {
                RefreshCollector(this@HomeViewModel).emit(Unit)
            }
        }

        registerQuery(HomeViewState.ShowIdNavigation::class, {
            ShowIdNavigationFlow(showNavigationErrorPublisher.observe())
        })

        registerQuery(HomeViewState.Shows::class, {
            // Only connected emissions pass. flatMapLatest restarts the show loading on each one,
            // cancelling the previous run, so a repeated true also restarts it.
            queryNetworkConnectivityStatus.observeConnectivity()
                .filter { isConnected -> isConnected }
                .flatMapLatest {
                    // A new pair from showsWithData, for example after another page loads, cancels
                    // the combine built for the previous pair.
                    showsWithData.flatMapLatest { (loaded, flows) ->
                        if (flows.isEmpty()) {
                            // An empty list is handled separately so the state still reaches
                            // Success, with no shows and 0 loaded, instead of staying at Loading.
                            flowOf(HomeViewState.Shows(Async.Success(ShowsViewState(emptyList(), 0))))
                        } else {
                            // combine(flows) emits an array with the latest value of every show
                            // flow, but only after each of them has emitted once. Each such array
                            // is then paired with the latest tags map.
                            combine(combine(flows) { it }, queryTagsMap()) { array, tagsMap ->
                                ShowsCombiner(this@HomeViewModel)(array, loaded, tagsMap)
                            }
                        }
                    }
                }
                .onStart { LoadingShowsEmitter()(this) }
        })

        // transformLatest cancels a running emitHomeLanes when connectivity emits true again and
        // starts it anew.
        registerQuery(HomeViewState.StreamerLanes::class, {
            queryNetworkConnectivityStatus.observeConnectivity()
                .filter { isConnected -> isConnected }
                .transformLatest { emitHomeLanes(this@HomeViewModel, true) }
                .onStart { emit(HomeViewState.StreamerLanes(Async.Loading)) }
        })

        registerQuery(HomeViewState.LiveVoting::class, {
            LiveVotingFlow(queryLiveInteractionData(), this@HomeViewModel)
        })

        registerQuery(HomeViewState.InitialNetworkConnection::class, {
            InitialNetworkConnectionFlow(queryNetworkConnectivityStatus.observeConnectivity()
                // emits until the first successful connection
                .transformWhile { isConnected ->
                    emit(isConnected)
                    // Returning !isConnected ends the flow right after the first true. For
                    // example, false, false, true emits all three values and then completes, so
                    // later connectivity changes are ignored.
                    !isConnected
                })
        })

        // combine emits only after the user, the settings and the permission flag have each
        // emitted once; until then the Loading state from onStart is shown.
        registerQuery(HomeViewState.User::class, {
            combine(
                queryUser.observeUser(),
                appSettings,
                queryWasPermissionRequested.execute(AppPermission.NOTIFICATIONS),
            ) { user, appSettings, wasNotificationPermissionRequested ->
                buildUserState(user, appSettings, wasNotificationPermissionRequested)
            }.onStart {
                emit(HomeViewState.User(Async.Loading))
            }
        })

        // legalOverlayVisible is raised by streamerClicked and lowered by the hide action. Each
        // change of visibility, acceptance or legal data rebuilds the overlay state.
        registerQuery(HomeViewState.LiveLegalOverlay::class, {
            // The overlay shows while it is visible; accepting hides it through the accepted flag.
            LiveLegalOverlayFlow(combine(
                legalOverlayVisible,
                liveLegalRepository.isLegalAccepted(),
                queryLiveLegalData(),
            ) { isVisible, isAccepted, legalData ->
                buildLegalOverlayState(isVisible, isAccepted, legalData)
            })
        })

        registerQuery(HomeViewState.RefreshFailed::class, {
            // Every failure event yields a RefreshFailed state, including repeated failures of the
            // same kind.
            RefreshFailedFlow(refreshFailedEvents)
        })

        registerQuery(HomeViewState.OpenVotingFailed::class, {
            OpenVotingFailedFlow(openVotingFailedEvents)
        })

        registerQuery(HomeViewState.VideoAppState::class, {
            VideoAppStateFlow(countryLocation, this@HomeViewModel)
        })

        // The swipe refresh indicator follows the shared publisher, so refresh state published
        // elsewhere also reaches this screen.
        registerQuery(HomeViewState.SwipeRefreshState::class, {
            SwipeRefreshStateFlow(swipeRefreshStatePublisher.observe())
        })
    }

    /** Pull to refresh: the shows and broadcasts are loaded again (or a failure is shown offline). */
    fun refreshShows() = runCommand { runRefreshShows() }

    /** The list scrolled to [index]: the next page of show data is loaded when it is needed. */
    fun requestShowInteractions(index: Int) = runCommand { requestShowInteractionsIfNeeded(index) }

    // The action receives the command's scope, not the view model, and runs inside runCommand like
    // the other commands.
    fun togglePushNotifications() = runCommand { TogglePushNotificationsAction(this)() }

    fun notificationsPermissionRequested() = runCommand { requestNotificationsPermission() }

    fun profileImageClicked() = runCommand { sendProfileImageClick() }

    fun videoAppsClicked(info: ShowDeepLinkInfo) = runCommand { VideoAppsClickAction(this, info)() }

    fun invalidShowIdShown() = runCommand { sendInvalidShowIdShown() }

    // The Unit event is mapped to an OpenVotingFailed state by the query registered for it.
    fun openVotingFailed() = runCommand { openVotingFailedEvents.emit(Unit) }

    /** A streamer was clicked: the legal overlay asks first, accepting it opens the stream. */
    fun streamerClicked(id: String) {
        // The id is stored before the overlay is raised, so whatever reacts to the visible overlay
        // already finds the clicked stream's id.
        streamId = StreamId.BroadcastId(id)
        legalOverlayVisible.value = true
    }

    // The action runs inside a command and gets the command's scope.
    fun acceptLegalRequirements() = runCommand { acceptLegalRequirementsAction(this) }

    // Runs directly on the caller's thread, not through runCommand, unlike the other actions.
    fun hideLegalOverlay() = hideLegalOverlayAction(this)

    // Gives one placeholder flow per show, in the same order and count as the list, so unloaded
    // positions still have an entry.
    private fun Flow<List<Pair<Show, ShowUIComponent>>>.toEmptyShowData(): Flow<List<Flow<Pair<ShowData, ShowUIComponent>>>> =
        map { showList -> showList.parallelMap { EmptyShowDataMapper()(it) } }

    // Used as the paginated source's mapper. Each show of a loaded page becomes its own data flow,
    // and parallelMap builds them concurrently.
    internal suspend fun toShowData(page: List<Pair<Show, ShowUIComponent>>): List<Flow<Pair<ShowData, ShowUIComponent>>> =
        page.parallelMap { ShowDataMapper(this)(it) }

    // The latest broadcasts of all given tags, as one list.
    internal fun toBroadcasts(flows: List<Flow<List<Broadcast>>>): Flow<List<Broadcast>> =
        ToBroadcastsCombineFlow(flows.toTypedArray())

    // The lanes keep their array order, and each one is mapped with the same tags map. The result
    // is always a Success state; Loading is emitted by the StreamerLanes query itself.
    internal fun toLanesViewState(
        tagsMap: Map<String, String>,
        lanes: Array<Pair<StreamLaneUIComponent, List<Broadcast>>>,
    ): HomeViewState.StreamerLanes = HomeViewState.StreamerLanes(
        Async.Success(lanes.map { (component, broadcasts) -> homeViewStateMapper.mapStreamerLane(component, broadcasts, tagsMap) })
    )

    /**
     * Refreshes the shows of the given components and returns the queried shows.
     */
    internal suspend fun loadRefreshedShows(components: List<ShowUIComponent>): Flow<List<Show>> {

        // The same id list is used for both the refresh and the query, so the returned shows match
        // the given components one for one.
        val showIds = components.map(ShowUIComponent::showId)

        // This suspends until the refresh finishes, so the query below only starts afterwards. If
        // the refresh throws, no flow is returned and the exception reaches the caller.
        refreshShowsForIds(showIds)

        // The flow is returned without collecting it, so the caller decides when the shows are
        // read.
        return queryShowsForIds(showIds)
    }

}
