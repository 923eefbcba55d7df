/*
 * Groups the types that describe the current network connection. These are its coarse class and a
 * speed profile, and NetworkConnectionInfo combines both with a type name and an optional mobile
 * carrier.
 */
package de.renmezo.oasisplayer.network

class NetworkUtil {

    enum class NetworkConnectionClass {
        NOT_CONNECTED,
        NETWORK_CLASS_UNKNOWN,
        NETWORK_CLASS_2_G,
        NETWORK_CLASS_3_G,
        NETWORK_CLASS_4_G,
        NETWORK_CLASS_WIFI,
        NETWORK_CLASS_ETHERNET
    }

    enum class NetworkConnectionSpeedProfile {
        UNKNOWN,
        UNSUPPORTED_TOO_LOW,
        LOW,
        MEDIUM,
        HIGH,
        ULTRA_HIGH
    }

    internal data class NetworkConnectionInfo(
        val networkClass: NetworkConnectionClass,
        val speedProfile: NetworkConnectionSpeedProfile,
        val networkTypeName: String,
        val mobileCarrier: String?
    )

    companion object
}
