package de.calrivex.home.ui

import de.calrivex.core.publisher.SwipeRefreshState
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import kotlinx.coroutines.flow.first

private suspend inline fun HomeViewModel.runRefreshShows() {
    val isNetworkAvailable = queryNetworkConnectivity.query().first()
    // Emits on every refresh, true only when offline, so an earlier failure flag is cleared.
    refreshFailedEvents.emit(!isNetworkAvailable)
    if (!isNetworkAvailable) return // error occurred - no more operation to be done

    paginatedShows.first().reset()
    // The refreshing state stays on while both sources refresh, one after another.
    swipeRefreshStatePublisher.emitState(SwipeRefreshState(true))
    refreshUiComponents.uiComponentsSource.refresh(UIComponentScreen.Home.instance)
    refreshBroadcasts.broadcastSource.refresh()
    swipeRefreshStatePublisher.emitState(SwipeRefreshState(false))
}
