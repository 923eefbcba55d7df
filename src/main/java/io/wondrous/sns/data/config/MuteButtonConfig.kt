/*
 * Single-flag data class saying whether the mute button is enabled.
 */
package io.wondrous.sns.data.config

data class MuteButtonConfig(
        val enabled: Boolean
)
