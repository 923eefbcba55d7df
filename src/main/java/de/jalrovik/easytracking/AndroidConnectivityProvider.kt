package de.jalrovik.easytracking

import android.content.Context
import android.net.ConnectivityManager

/**
 * Looks the system service up on each read, so a snapshot always asks the current manager.
 */
class AndroidConnectivityProvider(
    val context: Context
) {
    val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
