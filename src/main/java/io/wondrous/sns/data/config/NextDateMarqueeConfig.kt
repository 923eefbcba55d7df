/*
 * Next-date marquee settings with defaults on every field; the no-argument form is disabled,
 * minCount 3, size 10.
 */
package io.wondrous.sns.data.config

/**
 * copy() lets callers override single fields over these defaults.
 */
data class NextDateMarqueeConfig(
        val enabled: Boolean = false,
        val minCount: Int = 3,
        val size: Int = 10,
        val displaySize: Int = 110,
        val maxDistanceKm: Int = 8,
        val mergeNearMeToHot: Boolean = false,
        val isBlindDateEnabled: Boolean = false,
        val isDateNightEnabled: Boolean = false,
        val isStreamerAgeEnabled: Boolean = false,
        val decorationEnabled: Boolean = false,
        val isDistanceDisplayEnabled: Boolean = false
)
