package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * Carries only the selected tab, which is required.
 */
data class SnsScheduledShowsTabSelected(
    @SchemaField("tab")
    private val tab: String
) : TmgEventBody(scheduledShowsTabSelectedSchema) {

    companion object {
        @JvmField
        val scheduledShowsTabSelectedSchema = TmgEventSchema("s_mobile_show_tab_selected", 1)
    }
}
