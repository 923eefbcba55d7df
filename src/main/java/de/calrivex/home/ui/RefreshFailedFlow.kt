package de.calrivex.home.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps a Boolean refresh-failed flow into a HomeViewState.RefreshFailed flow.
internal class RefreshFailedFlow(
    private val upstream: Flow<Boolean>,
) : Flow<HomeViewState.RefreshFailed> {
    /**
     * Each collect starts its own upstream collection and wraps values one by one, in order.
     */
    override suspend fun collect(collector: FlowCollector<HomeViewState.RefreshFailed>) {
        upstream.collect(RefreshFailedCollector(collector))
    }
}
