package de.calrivex.core.connectivity.useCase

import de.calrivex.core.connectivity.monitor.NetworkConnectivityMonitor
import de.calrivex.core.useCase.QueryUseCase
import kotlinx.coroutines.flow.Flow

class QueryNetworkConnectivityStatus(
    private val networkConnectivityMonitor: NetworkConnectivityMonitor
) : QueryUseCase<Boolean> {

    /**
     * Observes the network connectivity state.
     *
     * @return A Flow<Boolean> of the network connectivity state provided by the monitor.
     */
    fun observeConnectivity(): Flow<Boolean> {
        // Returned unchanged, so collectors see exactly the monitor's values and timing; this
        // class adds no filtering or caching.
        return networkConnectivityMonitor.connectivityState
    }
}
