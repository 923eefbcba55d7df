/*
 * Groups guest streaming flags, a video profile name, offered guest displays, and mute and icon
 * sub-configs.
 */
package io.wondrous.sns.data.config

import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay

/**
 * Only availableDisplays has a default, an empty list.
 */
data class GuestStreamingConfig(
    val isEnabled: Boolean,
    val videoProfile: String,
    val isGuidelinesEnabled: Boolean,
    val isGiftingEnabled: Boolean,
    val isGiftingDismissAnimationEnabled: Boolean,
    val availableDisplays: List<GuestDisplay> = emptyList(),
    val muteGuest: MuteConfig,
    val newStreamerIcon: NewStreamerIconConfig,
)
