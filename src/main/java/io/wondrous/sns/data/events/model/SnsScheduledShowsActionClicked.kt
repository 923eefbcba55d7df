package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * Both tab and action are required non-null strings.
 */
data class SnsScheduledShowsActionClicked(
    @SchemaField("tab")
    private val tab: String,
    @SchemaField("action")
    private val action: String
) : TmgEventBody(scheduledShowsActionClickedSchema) {

    companion object {
        @JvmField
        val scheduledShowsActionClickedSchema = TmgEventSchema("s_mobile_show_action_clicked", 1)
    }
}
