/*
 * Refreshes home screen content only when connectivity is reported available, wrapping the reload
 * in a visible swipe-refresh indicator.
 */
package de.calrivex.home.ui

import de.calrivex.core.publisher.SwipeRefreshState
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import kotlinx.coroutines.flow.first

internal suspend fun HomeViewModel.runRefreshShows() {
    val isNetworkAvailable = queryNetworkConnectivityStatus.observeConnectivity().first()
    // Emits true when offline so observers can report a failed refresh, and false otherwise.
    refreshFailedEvents.emit(!isNetworkAvailable)
    if (!isNetworkAvailable) return // error occurred - no more operation to be done

    paginatedShows.first().reset()
    // The indicator stays on until both refresh calls return.
    swipeRefreshStatePublisher.send(SwipeRefreshState(true))
    refreshUiComponents(UIComponentScreen.Home)
    refreshBroadcasts()
    swipeRefreshStatePublisher.send(SwipeRefreshState(false))
}
