package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

// Wraps a Boolean in InitialNetworkConnection and emits it to the downstream collector.
internal class InitialNetworkConnectionCollector(
    private val downstream: FlowCollector<HomeViewState.InitialNetworkConnection>,
) : FlowCollector<Any?> {
    /**
     * Takes only non-null Booleans; the cast throws on null or any other type.
     */
    override suspend fun emit(value: Any?) {
        downstream.emit(HomeViewState.InitialNetworkConnection(value as Boolean))
    }
}
