/*
 * Builds the channels screen state from separate flows, one per ChannelsViewState subtype, each
 * registered with the base view model: main channel components, survey components, refresh
 * failures, swipe-refresh progress and live voting data. Each component flow loads the screen's UI
 * components for one group, looks up the shows by their ids, and combines shows and components
 * into a channel data list. refreshChannels drives two of these flows: offline it emits into
 * refreshSignal, otherwise it wraps the component refresh in swipe-refresh messages on the shared
 * publisher.
 */
package de.calrivex.channels.ui

import de.calrivex.channels.mapper.buildChannelDataList
import de.calrivex.core.connectivity.useCase.QueryNetworkConnectivityStatus
import de.calrivex.core.publisher.SwipeRefreshState
import de.calrivex.core.publisher.SwipeRefreshStatePublisher
import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.shows.domain.useCase.QueryShowsForIds
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.uibuilder.domain.usecase.RefreshUIComponentsForScreen
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class ChannelsViewModel(
    bgDispatcher: CoroutineDispatcher,
    queryUIComponentsForScreen: QueryUIComponentsForScreen,
    queryShowsForIds: QueryShowsForIds,
    queryLiveInteractionData: QueryLiveInteractionData,
    private val queryNetworkConnectivityStatus: QueryNetworkConnectivityStatus,
    private val refreshUIComponentsForScreen: RefreshUIComponentsForScreen,
    private val swipeRefreshStatePublisher: SwipeRefreshStatePublisher,
    liveInteractionBarViewStateMapper: LiveInteractionBarViewStateMapper,
) : BaseViewModel<ChannelsViewState, Any>(bgDispatcher) {

    /**
     * Carries no data; each emission stands for one refresh attempted without a connection.
     */
    private val refreshSignal = createEventSharedFlow<Unit>()

    init {
        // The Loading state comes first, so the UI has a state before any components arrive. Every
        // component in the MAIN group must be a ShowUIComponent, since the cast throws otherwise.
        // flatMapLatest drops the show lookup for an older component list once a newer one
        // arrives, so shows are always paired with the latest ids.
        registerQuery(ChannelsViewState.Channels::class, {
            queryUIComponentsForScreen
                .invoke(
                    UIComponentsInfo(
                        screen = UIComponentScreen.Channels,
                        componentGroup = ComponentGroup.MAIN
                    )
                )
                .map { components -> components.map { it as LiveUIComponent.ShowUIComponent } }
                .flatMapLatest { components ->
                    queryShowsForIds(components.map { it.showId })
                        .map { shows ->
                            ChannelsViewState.Channels(
                                channels = Async.Success(
                                    shows.buildChannelDataList(
                                        components
                                    )
                                )
                            )
                        }
                }
                .onStart { emit(ChannelsViewState.Channels(Async.Loading)) }
        })

        // Same pipeline as the main group, but for the SURVEY group and without a Loading start.
        // No Surveys state is emitted until the first show lookup returns.
        registerQuery(ChannelsViewState.Surveys::class, {
            queryUIComponentsForScreen
                .invoke(
                    UIComponentsInfo(
                        screen = UIComponentScreen.Channels,
                        componentGroup = ComponentGroup.SURVEY
                    )
                )
                .map { components -> components.map { it as LiveUIComponent.ShowUIComponent } }
                .flatMapLatest { components ->
                    queryShowsForIds(components.map { it.showId })
                        .map { shows ->
                            ChannelsViewState.Surveys(
                                surveys = Async.Success(
                                    shows.buildChannelDataList(
                                        components
                                    )
                                )
                            )
                        }
                }
        })

        // Every refreshSignal emission maps to RefreshFailed(true); this flow never produces
        // false.
        registerQuery(ChannelsViewState.RefreshFailed::class, {
            refreshSignal.map { ChannelsViewState.RefreshFailed(true) }
        })

        // Only the isRefreshing flag is forwarded, so the true and false messages sent by
        // refreshChannels reach the view state here.
        registerQuery(ChannelsViewState.SwipeRefreshState::class, {
            swipeRefreshStatePublisher
                .observe()
                .map {
                    ChannelsViewState.SwipeRefreshState(isRefreshing = it.isRefreshing)
                }
        })

        registerQuery(ChannelsViewState.LiveVoting::class, {
            queryLiveInteractionData()
                .map {
                    // A null live interaction result still emits LiveVoting(null) rather than
                    // being skipped. A non-null result goes through the mapper.
                    ChannelsViewState.LiveVoting(it?.let(liveInteractionBarViewStateMapper::map))
                }
        })
    }

    /**
     * Reads just the current connectivity value with first() and does not keep observing, so a
     * connection that returns later does not trigger a refresh.
     */
    suspend fun refreshChannels() {
        val connectionAvailable = queryNetworkConnectivityStatus.observeConnectivity().first()

        // Without a connection only a failed refresh is reported.
        if (!connectionAvailable) {
            refreshSignal.emit(Unit)
            return
        }

        // The indicator is switched on before the refresh and only switched off after
        // refreshUIComponentsForScreen returns normally.
        swipeRefreshStatePublisher.send(SwipeRefreshState(isRefreshing = true))

        refreshUIComponentsForScreen(UIComponentScreen.Channels)

        swipeRefreshStatePublisher.send(SwipeRefreshState(isRefreshing = false))
    }
}
