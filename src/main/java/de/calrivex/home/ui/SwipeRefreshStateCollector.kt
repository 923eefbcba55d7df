/*
 * Converts each core SwipeRefreshState from upstream into the home screen's
 * HomeViewState.SwipeRefreshState, copying only isRefreshing, and forwards it to the wrapped
 * collector.
 */
package de.calrivex.home.ui

import de.calrivex.core.publisher.SwipeRefreshState
import kotlinx.coroutines.flow.FlowCollector

internal class SwipeRefreshStateCollector(
    private val collector: FlowCollector<HomeViewState.SwipeRefreshState>,
) :
    FlowCollector<SwipeRefreshState> {
    override suspend fun emit(value: SwipeRefreshState) {
        val swipeRefreshState =
            HomeViewState.SwipeRefreshState(
                isRefreshing = value.isRefreshing
            )
        collector.emit(swipeRefreshState)
    }
}
