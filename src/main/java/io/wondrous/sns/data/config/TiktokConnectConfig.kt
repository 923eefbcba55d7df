/*
 * Groups connect settings: a switch, a nullable license key, a video count, and nested
 * interstitial and profile-module settings.
 */
package io.wondrous.sns.data.config

data class TiktokConnectConfig(
    val isEnabled: Boolean,
    val licenseKey: String?,
    val numVideos: Int,
    val interstitialConfig: TiktokConnectInterstitialConfig,
    val profileModuleConfig: TiktokConnectProfileModuleConfig
)
