/*
 * Event payload recording a ribbon tap as a required type string and an optional url, tied to the
 * companion's deprecated schema.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsEventRibbonTap(
    @SerializedName("type")
    private val type: String,
    @SerializedName("url")
    private val url: String?
) : TmgEventBody(ribbonTapSchema) {

    companion object {
        /**
         * Kotlin code that reads this field gets a deprecation warning.
         */
        @Deprecated("Deprecated event schema")
        @JvmField
        val ribbonTapSchema =
            TmgEventSchema(
                "s_mobile_tmglive_ui_event_ribbon_banner_selected",
                1
            )
    }
}
