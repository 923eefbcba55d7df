/*
 * Carries the interstitial switch and its interval, measured in milliseconds.
 */
package io.wondrous.sns.data.config

data class TiktokConnectInterstitialConfig(
    val isEnabled: Boolean,
    val intervalMillis: Long
)
