/*
 * Builds a fresh DeviceModel snapshot each time it is invoked. Model identifier, version and build
 * number come from the DeviceModel passed in. Connectivity type, screen size and advertising
 * identifier are read from the system on every call. The class is itself a () -> DeviceModel
 * function, so callers just invoke it. Connectivity is read from the connectivity provider's
 * ConnectivityManager, and the advertising lookup uses the advertising provider's context rather
 * than the context field.
 */
package de.jalrovik.easytracking

import android.content.Context
import android.net.ConnectivityManager
import android.os.RemoteException
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GoogleApiAvailabilityLight
import de.jalrovik.easytracking.DeviceModel.ConnectivityType.*

internal class AndroidDeviceModelProvider(
        val context: Context,
        val connectivityProvider: AndroidConnectivityProvider,
        val advertisingIdProvider: AndroidAdvertisingIdProvider,
        val deviceModel: DeviceModel
) : () -> DeviceModel {
    // Runs the lookups in order. A RemoteException from connectivity, or any failure in the Play
    // services branch of the advertising lookup, degrades to Unspecified or null instead of
    // propagating.
    override fun invoke(): DeviceModel {
        val metrics = context.resources.displayMetrics

        // Height comes first in the pair, matching displayHeight before displayWidth in the
        // DeviceModel constructor. For example, a screen reporting 1080 wide and 2340 high gives
        // screenHeight 2340 and screenWidth 1080.
        val (screenHeight, screenWidth) = metrics.let {
            it.heightPixels to it.widthPixels
        }

        // check connectivity type
        val connectivityType = try {
            connectivityProvider.connectivityManager.run {
                // With no active network the run block yields null, which the ?: below turns into
                // Offline. A network that exists but is not connected is also Offline.
                activeNetworkInfo?.let { networkInfo ->
                    when {
                        !networkInfo.isConnected -> Offline
                        networkInfo.type == ConnectivityManager.TYPE_MOBILE -> {
                            // LTE alone is MobileLTE, the EVDO, UMTS, HSPA and EHRPD group is
                            // Mobile3G, and the EDGE, GPRS, CDMA, 1xRTT and IDEN group is MobileE.
                            // Any subtype not listed, such as NETWORK_TYPE_NR, ends in
                            // Unspecified.
                            when (networkInfo.subtype) {
                                TelephonyManager.NETWORK_TYPE_LTE -> MobileLTE
                                TelephonyManager.NETWORK_TYPE_EVDO_0,
                                TelephonyManager.NETWORK_TYPE_EVDO_A,
                                TelephonyManager.NETWORK_TYPE_EVDO_B,
                                TelephonyManager.NETWORK_TYPE_UMTS,
                                TelephonyManager.NETWORK_TYPE_HSDPA,
                                TelephonyManager.NETWORK_TYPE_HSUPA,
                                TelephonyManager.NETWORK_TYPE_HSPA,
                                TelephonyManager.NETWORK_TYPE_EHRPD,
                                TelephonyManager.NETWORK_TYPE_HSPAP -> Mobile3G

                                TelephonyManager.NETWORK_TYPE_EDGE,
                                TelephonyManager.NETWORK_TYPE_GPRS,
                                TelephonyManager.NETWORK_TYPE_CDMA,
                                TelephonyManager.NETWORK_TYPE_1xRTT,
                                TelephonyManager.NETWORK_TYPE_IDEN -> MobileE
                                else -> Unspecified
                            }
                        }
                        // Transport types other than mobile, Wi-Fi or Ethernet, for example
                        // Bluetooth, fall to Unspecified.
                        networkInfo.type == ConnectivityManager.TYPE_WIFI -> Wifi
                        networkInfo.type == ConnectivityManager.TYPE_ETHERNET -> Ethernet
                        else -> Unspecified
                    }
                }
            } ?: Offline
        } catch (e: RemoteException) {
            // A failing call into the connectivity service gives Unspecified rather than Offline,
            // so an unknown state is not reported as no connection.
            Unspecified
        }

        // advertising id from Play services if available, otherwise from the system settings
        val advertisingContext = advertisingIdProvider.context
        val advertisingId: String? = if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(
                        advertisingContext, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
            try {
                // getAdvertisingIdInfo throws when called on the main thread. The Throwable catch
                // below turns that into a reported error and a null ID.
                val info = AdvertisingIdClient.getAdvertisingIdInfo(advertisingContext)
                // If the user limits ad tracking, or no info object comes back, the ID is dropped
                // and advertisingId is null.
                if (info != null && !info.isLimitAdTrackingEnabled) {
                    info.id
                } else {
                    null
                }
            } catch (e: Throwable) {
                // Any failure is reported through EasyTracker.reportError and becomes a null ID,
                // so the rest of the model is still built.
                EasyTracker.reportError(e)
                null
            }
        } else {
            val contentResolver = advertisingContext.contentResolver
            // The fallback reads both the ID and the opt-out flag from secure settings. An unset
            // limit_ad_tracking defaults to 0, which counts as not limited.
            val id = Settings.Secure.getString(contentResolver, "advertising_id")
            if (id == null || id == "00000000-0000-0000-0000-000000000000"
                    || Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 0) != 0) {
                null
            } else {
                id
            }
        }
        val deviceModel = deviceModel
        // Only the first three fields come from the injected model; its connectivity, display size
        // and advertising ID are replaced by the values just read.
        return DeviceModel(deviceModel.modelIdentifier, deviceModel.versionString, deviceModel.buildNumber, connectivityType, screenHeight, screenWidth, advertisingId)
    }
}
