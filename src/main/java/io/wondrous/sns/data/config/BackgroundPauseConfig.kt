/*
 * Pairs a background pause switch with how long the pause lasts.
 */
package io.wondrous.sns.data.config

data class BackgroundPauseConfig(
    val enabled: Boolean,
    val pauseDuration: Long
)
