/*
 * Turns a Boolean flow into InitialNetworkConnection states by routing every upstream value
 * through an InitialNetworkConnectionCollector.
 */
package de.calrivex.home.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps a Boolean network-connection flow into a HomeViewState.InitialNetworkConnection flow.
internal class InitialNetworkConnectionFlow(
    private val upstream: Flow<Boolean>,
) : Flow<HomeViewState.InitialNetworkConnection> {
    override suspend fun collect(collector: FlowCollector<HomeViewState.InitialNetworkConnection>) {
        // Each collect call starts its own upstream collection, and values are forwarded in
        // upstream order.
        upstream.collect(InitialNetworkConnectionCollector(collector))
    }
}
