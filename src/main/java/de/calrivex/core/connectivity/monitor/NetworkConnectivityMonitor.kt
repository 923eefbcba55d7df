package de.calrivex.core.connectivity.monitor

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Connectivity monitor exposing network connectivity status as a flow.
 */
interface NetworkConnectivityMonitor {
    /**
     * Flow exposing the flow about the connectivity state.
     * Emit values indicate the state as a boolean. True = connection established.
     */
    val connectivityState: MutableStateFlow<Boolean>
}
