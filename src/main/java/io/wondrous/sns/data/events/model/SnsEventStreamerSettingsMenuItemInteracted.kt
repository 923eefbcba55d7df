/*
 * Event payload for an interaction with a streamer settings menu item: a required setting name
 * plus an optional source and state, sent with the companion's deprecated schema.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so instances compare by identity.
 */
class SnsEventStreamerSettingsMenuItemInteracted(
    @SerializedName("setting")
    private val setting: String,
    @SerializedName("source")
    private val source: String?,
    @SerializedName("state")
    private val state: String?
) : TmgEventBody(streamerSettingsMenuItemInteractedSchema) {

    companion object {
        @Deprecated("Deprecated event schema")
        @JvmField
        val streamerSettingsMenuItemInteractedSchema =
            TmgEventSchema("s_mobile_tmglive_streamer_settings_menu_item_interacted", 1)
    }
}
