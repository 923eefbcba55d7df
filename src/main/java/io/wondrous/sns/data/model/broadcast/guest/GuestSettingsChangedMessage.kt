/*
 * Realtime message announcing changed guest settings. It always reports the guest-settings-changed
 * type on the "guest" channel. Its unsupported-feature action is the incompatible action it was
 * built with. When callers omit them, that action defaults to IGNORE and the reference to UNKNOWN.
 */
package io.wondrous.sns.data.model.broadcast.guest

import io.wondrous.sns.data.model.MessageReferenceType
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class GuestSettingsChangedMessage(
    val settings: GuestSettings,
    val reference: MessageReferenceType = MessageReferenceType.UNKNOWN,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : RealtimeMessage {

    override val type: MessageType get() = MessageType.GUEST_SETTINGS_CHANGED

    override val channelName: String get() = FEATURE_GUEST

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    companion object {
        const val FEATURE_GUEST = "guest"
    }

}
