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
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.livelegaloverlay.repository.LiveLegalRepository
import de.calrivex.livelegaloverlay.usecase.QueryLiveLegalData
import de.calrivex.permissions.domain.model.AppPermission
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

class HomeViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    queryWasPermissionRequested: QueryWasPermissionRequested,
    queryAppSettings: QueryAppSettings,
    queryCountryLocation: QueryCountryLocation,
    private val queryUIComponentsForScreen: QueryUIComponentsForScreen,
    private val queryUser: QueryUser,
    private val queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
    private val queryInteractionPreviewData: QueryInteractionPreviewData,
    private val queryBroadcastsForTag: QueryBroadcastsForTag,
    private val queryBroadcasts: QueryBroadcasts,
    private val queryTagsMap: QueryTagsMap,
    private val queryLiveInteractionData: QueryLiveInteractionData,
    private val queryLiveLegalData: QueryLiveLegalData,
    private val queryMetadataForContext: QueryMetadataForContext,
    private val queryShowsForIds: QueryShowsForIds,
    private val refreshShowsForIds: RefreshShowsForIds,
    private val saveAppSettings: SaveAppSettings,
    private val refreshUIComponentsForScreen: RefreshUIComponentsForScreen,
    private val refreshBroadcasts: RefreshBroadcasts,
    private val permissionRequested: PermissionRequested,
    private val requestVideoAppsDialog: RequestVideoAppsDialog,
    private val swipeRefreshStatePublisher: SwipeRefreshStatePublisher,
    private val bottomNavTabPublisher: BottomNavTabPublisher,
    private val refreshScreenPublisher: RefreshScreenPublisher,
    private val showNavigationErrorPublisher: ShowNavigationErrorPublisher,
    private val liveLegalRepository: LiveLegalRepository,
    private val viewStateMapper: HomeViewStateMapper,
    private val videoAppsMapper: VideoAppsMapper,
    private val liveInteractionBarViewStateMapper: LiveInteractionBarViewStateMapper,
) : BaseViewModel<HomeViewState, HomeViewEvent>(backgroundDispatcher) {
    private val refreshFailedEvents = createEventSharedFlow<Boolean>()
    private val openVotingFailedEvents = createEventSharedFlow<Unit>()
    private val legalOverlayDismissed = MutableStateFlow(false)

    private var streamId = StreamId.EMPTY_BROADCAST_ID

    private val countryLocation: SharedFlow<CountryLocation> = queryCountryLocation().shareReplayLatest()

    // The upstream starts with the first subscriber and then runs until viewModelScope ends.
    // Replay of 1 gives later subscribers the latest settings.
    private val appSettings: SharedFlow<AppSettings> =
        queryAppSettings.appSettingsSource.observeAppSettings().shareIn(
            scope = viewModelScope, SharingStarted.Lazily, replay = 1
        )

    // flatMapLatest cancels the previous shows query whenever the component list changes, so only
    // the newest list's shows are refreshed and observed.
    private val shows: SharedFlow<List<Pair<Show, ShowUIComponent>>> =
        queryUIComponentsForScreen(
            UIComponentsInfo(UIComponentScreen.Home, ComponentGroup.MAIN))
            .map { components -> components.filterIsInstance<ShowUIComponent>() }
            .flatMapLatest { showComponents -> refreshedShows(showComponents) }
            .shareReplayLatest()

    // The loader receives an offset and maps every show from that offset onward to a flow that
    // re-emits whenever the tags map changes.
    private val showDataPaginatedSource: SharedFlow<PaginatedSourceImpl<Flow<Pair<ShowData, ShowUIComponent>>, Flow<Pair<ShowData, ShowUIComponent>>>> =
        shows
            .mapLatest { shows ->
                PaginatedSourceImpl(
                    { offset: Int ->
                        shows
                            .drop(offset)
                            .map { (show, component) ->
                                queryTagsMap.tagSource.getTagsMap().map { tagsMap ->
                                    val tagId = show.tagId ?: show.containerTagId
                                    // The show's own tagId wins over containerTagId. If neither is
                                    // set, or the map has no entry for the id, the show becomes
                                    // WithoutTag.
                                    val showData = tagId?.let { tagsMap[it] }
                                        ?.let { tag -> ShowData.WithTag(show, component, tag) }
                                        ?: ShowData.WithoutTag(show, component)
                                    showData to component
                                }
                            }
                    },
                    5,
                    { page -> page },
                )
            }.shareReplayLatest()

    // Each lane list has one entry per show: loaded entries come first, and empty flows fill the
    // rest. With 12 shows and 5 loaded, that is 5 loaded flows plus 7 empty ones, so 12 lanes.
    private val showsWithData: Flow<List<Flow<Pair<ShowData, ShowUIComponent>>>> =
        combine(
            showDataPaginatedSource.flatMapLatest { source -> source.items },
            shows.toEmptyShowData(),
        ) { loadedShowData, emptyShowData ->
            // shows whose page is not loaded yet are represented by empty data
            loadedShowData + emptyShowData.drop(loadedShowData.size)
        }

    init {
        runCommand {
            refreshScreenPublisher.observe(BottomNavigationTab.HOME).collect {
                // This refreshes the same screen and group that shows queries.
                refreshUIComponentsForScreen(UIComponentsInfo(UIComponentScreen.Home, ComponentGroup.MAIN))
            }
        }

        query<HomeViewState.ShowIdNavigation> {
            showNavigationErrorPublisher.observe()
                .map { hasError -> HomeViewState.ShowIdNavigation(hasError) }
        }

        // While offline nothing new is emitted. Each reconnect restarts the inner flow, which gets
        // the latest source replayed by shareReplayLatest.
        query<HomeViewState.Shows> {
            queryNetworkConnectivityStatus.observeConnectivity()
                .filter { isConnected -> isConnected }
                .flatMapLatest {
                    showDataPaginatedSource.map { source -> viewStateMapper.mapShowsToSuccess(source) }
                }
        }

        // Loading is emitted once on start, before connectivity or lanes produce anything;
        // reconnects do not emit it again.
        query<HomeViewState.StreamerLanes> {
            queryNetworkConnectivityStatus.observeConnectivity()
                .filter { isConnected -> isConnected }
                .flatMapLatest {
                    showsWithData.map { lanes -> viewStateMapper.mapLanesToSuccess(lanes) }
                }
                .onStart { emit(HomeViewState.StreamerLanes.Loading) }
        }

        query<HomeViewState.LiveVoting> {
            queryLiveInteractionData.observe().map { state ->
                liveInteractionBarViewStateMapper.map(state, this@HomeViewModel)
            }
        }

        query<HomeViewState.InitialNetworkConnection> {
            queryNetworkConnectivityStatus.observeConnectivity()
                // emits until the first successful connection
                .transformWhile { isConnected ->
                    emit(isConnected)
                    // The first true value is still emitted before stopping, so the view sees the
                    // connection. Later disconnects never reach this state.
                    !isConnected
                }
                .map { isConnected -> HomeViewState.InitialNetworkConnection(isConnected) }
        }

        query<HomeViewState.User> {
            combine(
                queryUser.observeUser(),
                appSettings,
                queryWasPermissionRequested.query(AppPermission.NOTIFICATIONS),
            ) { user, appSettings, wasNotificationPermissionRequested ->
                HomeViewState.User(user, appSettings, wasNotificationPermissionRequested)
            }.onStart {
                // combine emits only after all three sources have emitted, so this placeholder
                // gives the view a User state right away.
                emit(HomeViewState.User(null, null, false))
            }
        }

        query<HomeViewState.LiveLegalOverlay> {
            // The overlay data turns null as soon as it is either dismissed or accepted, and shows
            // only while both flags are false.
            combine(
                legalOverlayDismissed,
                liveLegalRepository.isLegalAccepted(),
                queryLiveLegalData.observeLegalData(),
            ) { isDismissed, isAccepted, legalData ->
                legalData.takeIf { !isDismissed && !isAccepted }
            }.map { legalData -> HomeViewState.LiveLegalOverlay(legalData) }
        }

        query<HomeViewState.RefreshFailed> {
            // Consecutive equal values are dropped, so repeated failures of the same kind yield a
            // single RefreshFailed state.
            refreshFailedEvents.distinctUntilChanged().map { isVotingRefresh ->
                HomeViewState.RefreshFailed(isVotingRefresh)
            }
        }

        query<HomeViewState.OpenVotingFailed> {
            openVotingFailedEvents.map {
                HomeViewState.OpenVotingFailed
            }
        }

        query<HomeViewState.VideoAppState> {
            countryLocation.map {
                videoAppsMapper.map(it, this@HomeViewModel)
            }
        }

        query<HomeViewState.SwipeRefreshState> {
            SwipeRefreshStatePublisher
                .ensureMinActivityDuration(swipeRefreshStatePublisher.refreshEvents)
                .map { HomeViewState.SwipeRefreshState(it) }
        }
    }

    // One empty flow per show keeps this list as long as the show list.
    private fun Flow<List<Pair<Show, ShowUIComponent>>>.toEmptyShowData(): Flow<List<Flow<Pair<ShowData, ShowUIComponent>>>> =
        map { showList -> showList.map { emptyFlow<Pair<ShowData, ShowUIComponent>>() } }

    /**
     * Refreshes the shows of the given components and returns the queried shows.
     */
    private suspend fun refreshedShows(components: List<ShowUIComponent>): Flow<List<Pair<Show, ShowUIComponent>>> {

        // The ids keep the order of the components.
        val showIds = components.map(ShowUIComponent::showId)

        // The refresh suspends before the query flow is returned, so observation of the shows
        // starts only after this call completes.
        refreshShowsForIds(showIds)

        return queryShowsForIds(showIds)
    }

}
