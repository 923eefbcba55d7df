package de.calrivex.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import de.calrivex.application.LaunchedApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device the launcher tests run on. */
object TestDevice {
    /** The device has a validated internet connection (Robolectric's network reports none by default). */
    fun online() {
        val connectivity = LaunchedApp.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }
}
