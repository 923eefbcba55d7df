/*
 * Turns a LiveLegalOverlayViewState flow into HomeViewState.LiveLegalOverlay states by passing
 * every upstream value through a LiveLegalOverlayCollector.
 */
package de.calrivex.home.ui

import de.calrivex.livelegaloverlay.ui.viewstate.LiveLegalOverlayViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps the LiveLegalOverlayViewState flow into a HomeViewState.LiveLegalOverlay flow.
internal class LiveLegalOverlayFlow(
    private val upstream: Flow<LiveLegalOverlayViewState>,
) : Flow<HomeViewState.LiveLegalOverlay> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.LiveLegalOverlay>) {
        // Each collect call starts its own upstream collection, so wrapped states arrive in
        // upstream order.
        upstream.collect(LiveLegalOverlayCollector(collector))
    }
}
