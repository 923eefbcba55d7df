package de.calrivex.showdetails.ui

import de.calrivex.core.viewstate.Async
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs when the show details flow starts; the loading state is created but not emitted.
 */
internal suspend fun FlowCollector<*>.showDetailsLoading() {
    ShowDetailsViewState.ShowDetailsState(Async.Loading)
}
