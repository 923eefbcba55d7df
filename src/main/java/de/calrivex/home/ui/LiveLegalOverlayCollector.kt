package de.calrivex.home.ui

import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import kotlinx.coroutines.flow.FlowCollector

// Wraps a LiveLegalOverlayViewState in HomeViewState.LiveLegalOverlay and emits it to the downstream collector.
internal class LiveLegalOverlayCollector(
    private val downstream: FlowCollector<HomeViewState.LiveLegalOverlay>,
) : FlowCollector<Any?> {
    /**
     * Upstream must emit only non-null LiveLegalOverlayViewState values, because anything else
     * makes this cast throw.
     */
    override suspend fun emit(value: Any?) {
        downstream.emit(HomeViewState.LiveLegalOverlay(value as LiveLegalOverlayViewState))
    }
}
