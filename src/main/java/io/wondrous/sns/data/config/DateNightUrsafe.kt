/*
 * Holds the ursafe on/off switch and the URL it uses.
 */
package io.wondrous.sns.data.config

data class DateNightUrsafe(
    val enabled: Boolean,
    val url: String
)
