package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

// Wraps a Boolean flag in RefreshFailed and emits it to the downstream collector.
internal class RefreshFailedCollector(
    private val downstream: FlowCollector<HomeViewState.RefreshFailed>,
) : FlowCollector<Any?> {
    /**
     * Takes only non-null Booleans; null or other types make the cast throw.
     */
    override suspend fun emit(value: Any?) {
        downstream.emit(HomeViewState.RefreshFailed(value as Boolean))
    }
}
