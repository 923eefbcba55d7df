/*
 * Holds next-date filter flags, off by default, and a required round-time button index.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsNextDateFiltersConfig(
    val isBlindModeEnabled: Boolean = false,
    val isRoundTimeEnabled: Boolean = false,
    val isGenderEnabled: Boolean = false,
    val roundTimeButtonIndex: Int
)
