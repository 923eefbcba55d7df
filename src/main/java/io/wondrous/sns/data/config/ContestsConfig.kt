/*
 * Holds contest settings as immutable values; every on/off flag defaults to off, and the two
 * display timings default to 8000 and 20000 milliseconds.
 */
package io.wondrous.sns.data.config

data class ContestsConfig(
        val enabled: Boolean = false,
        val streamerPlacementEnabled: Boolean = false,
        val viewerPlacementEnabled: Boolean = false,
        val battlesPlacementEnabled: Boolean = false,
        val streamShowNextTimeMs: Long = 8000,
        val diamondsToNextPlaceEnabled: Boolean = false,
        val diamondsToNextPlaceTimeMs: Long = 20000,
        val resultsPopupInStreamEnabled: Boolean = false,
        val contestsCacheTtl: Long = 0,
)
