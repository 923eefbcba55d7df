/*
 * Wraps the core SwipeRefreshState flow and collects it through SwipeRefreshStateCollector, so
 * downstream collectors receive HomeViewState.SwipeRefreshState values that carry only the
 * refreshing flag.
 */
package de.calrivex.home.ui

import de.calrivex.core.publisher.SwipeRefreshState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SwipeRefreshStateFlow(private val upstream: Flow<SwipeRefreshState>) :
    Flow<HomeViewState.SwipeRefreshState> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.SwipeRefreshState>) {
        upstream.collect(
            SwipeRefreshStateCollector(
                collector = collector
            )
        )
    }
}
