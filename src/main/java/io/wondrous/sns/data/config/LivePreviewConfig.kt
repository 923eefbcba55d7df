/*
 * Immutable holder of live-preview switches, two millisecond timings and a nested generic preview
 * config.
 */
package io.wondrous.sns.data.config

data class LivePreviewConfig(
        val enabled: Boolean,
        val timeSinceSeenInMillis: Long,
        val isNueEnabled: Boolean,
        val nueIntervalInMillis: Long,
        val onlyShowOnWifi: Boolean,
        val genericLivePreview: GenericLivePreviewConfig
)
