/*
 * Signals that guest settings changed and carries the new settings. The channel "guest" and the
 * type GUEST_SETTINGS_CHANGED are fixed, so only the settings and the incompatible action come
 * from the payload.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.guest.TmgGuestSettings
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgGuestSettingsChangedMessage(

        @SerializedName("settings")
        val settings: TmgGuestSettings,

        @SerializedName("incompatibleAction")
        private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : TmgGenericRealTimeMessage {

    override val channelName: String = "guest"

    /**
     * This is a plain class rather than a data class, so two instances compare by identity, not by
     * their settings.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

    override val type: MessageType = MessageType.GUEST_SETTINGS_CHANGED
}
