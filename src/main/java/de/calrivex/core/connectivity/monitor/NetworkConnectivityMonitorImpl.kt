/*
 * Reports whether the device has an internet-capable network as a boolean state flow. The starting
 * value comes from the active network at construction. After that, a registered callback keeps a
 * set of networks that report internet and emits whether the set is non-empty.
 */
package de.calrivex.core.connectivity.monitor

import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * This connectivity monitor observes network connection changes.
 * If a connection is established / re-established a boolean true is emitted.
 */
class NetworkConnectivityMonitorImpl(
    private val connectivityManager: ConnectivityManager
) : NetworkConnectivityMonitor {

    override val connectivityState = connectivityManager.run {

        // False when there is no active network or its capabilities are null.
        val isConnected = getNetworkCapabilities(activeNetwork)?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        ) == true

        MutableStateFlow(isConnected)
    }

    init {
        // Wi-Fi and cellular can be up together; losing one of the two leaves the set non-empty,
        // so the state stays true.
        val availableNetworks = mutableSetOf<Network>()
        val networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                connectivityManager.getNetworkCapabilities(network)?.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                )?.let { hasInternetConnection ->
                    if (hasInternetConnection) {
                        availableNetworks.add(network)
                    }
                    // The callback is not a coroutine, so tryEmit is used; on a MutableStateFlow
                    // it always succeeds.
                    connectivityState.tryEmit(availableNetworks.isNotEmpty())
                }
            }

            override fun onLost(network: Network) {
                availableNetworks.remove(network)
                connectivityState.tryEmit(availableNetworks.isNotEmpty())
            }
        }
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }
}
