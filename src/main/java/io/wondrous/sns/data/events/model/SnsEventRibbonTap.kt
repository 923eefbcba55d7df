package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * url is nullable, so a tap can report its type alone.
 */
data class SnsEventRibbonTap(
    @SchemaField("type")
    private val type: String,
    @SchemaField("url")
    private val url: String?
) : TmgEventBody(ribbonTapSchema) {

    companion object {
        /**
         * Only the schema property is deprecated; the event class itself is not.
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
