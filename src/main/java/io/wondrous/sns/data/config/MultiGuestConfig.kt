/*
 * Immutable multi-guest settings grouping a guest cap, display flags, and nested mute and
 * audio-volume configs.
 */
package io.wondrous.sns.data.config

data class MultiGuestConfig(
        val enabled: Boolean,
        val maxGuestCount: Int,
        val muteGuest: MuteConfig,
        val showTopFansEnabled: Boolean,
        val viewerGiftIconEnabled: Boolean,
        val audioVolumeIndicationConfig: AudioVolumeIndicationConfig
)
