/*
 * Immutable nearby-marquee settings: list sizes, a minimum count, a kilometre distance cap and
 * feature flags.
 */
package io.wondrous.sns.data.config

/**
 * displaySize defaults to 110 but precedes required flags, so callers relying on it must name the
 * later arguments.
 */
data class NearbyMarqueeConfig(
        val enabled: Boolean,
        val size: Int,
        val minCount: Int,
        val maxDistanceKm: Int,
        val displaySize: Int = 110,
        val nextDateDecorationEnabled: Boolean,
        val blindDateEnabled: Boolean,
        val dateNightEnabled: Boolean = false,
        val showBattles: Boolean = false,
        val streamerAgeEnabled: Boolean = false,
        val featuredEnabled: Boolean = false,
        val distanceDisplayEnabled: Boolean = false,
        val nextGuestEnabled: Boolean = false
)
