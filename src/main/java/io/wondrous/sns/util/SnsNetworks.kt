/*
 * Reports whether the device is off Wi-Fi, judged from the WifiManager state.
 */
package io.wondrous.sns.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import javax.inject.Inject

class SnsNetworks @Inject constructor(private val context: Context) {

    fun isOffWifi(): Boolean {
        // Without ACCESS_WIFI_STATE the result is false, as if on Wi-Fi.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false
        } else {
            // Counts as off unless Wi-Fi is enabled and the supplicant state is COMPLETED. A null
            // manager or null connection info also counts as off.
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            return !(wifiManager != null && wifiManager.connectionInfo != null
                    && wifiManager.connectionInfo.supplicantState == SupplicantState.COMPLETED
                    && wifiManager.isWifiEnabled)
        }
    }
}
