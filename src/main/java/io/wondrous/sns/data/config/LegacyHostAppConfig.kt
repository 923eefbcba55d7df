package io.wondrous.sns.data.config

/**
 * Settings and lifecycle callbacks that the host app hands to the live library (see
 * SnsAppSpecifics).
 */
interface LegacyHostAppConfig {
    val tooltipConfig: FavoritesTooltipConfigImpl
    val heartbeatConfig: HeartbeatConfigImpl
    val isDebugEnabled: Boolean
    val certificate: ByteArray
    val maxRetries: Int
    val retryDelay: Int

    /** The currency that gifts are bought in and whose balance the live screens show. */
    fun giftCurrency(): String = "credits"

    fun onLogin()
    fun onLogout()
    fun onRefresh()
    fun onCreate()
    fun onDestroy()
    fun onStart()
    fun onStop()
    fun onForeground()
    fun onBackground()
    fun onConfigChanged()
    fun onTrackingReset()
    fun onSessionStart()
    fun onSessionEnd()
    fun onStreamStart()
    fun onResume()
    fun onPause()
}
