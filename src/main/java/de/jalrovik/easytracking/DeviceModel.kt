/*
 * Describes a device and its connection state. Only modelIdentifier is required; the rest default
 * to Unspecified, 0 or null.
 */
package de.jalrovik.easytracking

data class DeviceModel(
        val modelIdentifier: String,
        val versionString: String?,
        val buildNumber: String?,
        val connectivityType: ConnectivityType = ConnectivityType.Unspecified,
        val displayHeight: Int = 0,
        val displayWidth: Int = 0,
        val advertisingId: String? = null
) {
    /**
     * stringValue is what typeName() reports. Unspecified and Offline share the same label, so the
     * label alone cannot tell them apart.
     */
    enum class ConnectivityType(val stringValue: String) {
        Unspecified("not set"),
        Offline("not set"),
        Wifi("WiFi"),
        Ethernet("Ethernet"),
        MobileE("E"),
        Mobile3G("3G"),
        MobileLTE("LTE")
    }
}
