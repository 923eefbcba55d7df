/*
 * Holds live preview settings: on/off, Wi-Fi-only, and maximum playing time.
 */
package io.wondrous.sns.data.config

data class GenericLivePreviewConfig(
        val enabled: Boolean,
        val onlyShowOnWifi: Boolean,
        val maxTimePlayingStreams: Long
)
