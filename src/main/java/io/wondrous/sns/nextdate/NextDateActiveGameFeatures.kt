package io.wondrous.sns.nextdate

/**
 * Helper data structure to keep all dynamic feature flags of the active next date game
 */
data class NextDateActiveGameFeatures(
    var isBlindDateActive: Boolean = false,
    var isDateNightActive: Boolean = false,
    var isUnlimitedPlayEnabled: Boolean = false,
    var isUnlimitedPlayForNextedEnabled: Boolean = false
)
