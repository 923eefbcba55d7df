/*
 * Holds the three ordered key lists that the overflow stream emits, compared by value.
 */
package io.wondrous.sns.broadcast.streamerButtons

data class StreamerOverflowConfig(
    val streamerButtonsSortOrder: List<String>,
    val streamerOverflowSortOrder: List<String>,
    val streamerSettingsSortOrder: List<String>
)
