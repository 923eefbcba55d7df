package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * subscribed is a non-null Boolean, so every report carries it.
 */
data class SnsScheduledShowsLiveOpened(
    @SchemaField("tab")
    private val tab: String,
    @SchemaField("subscribed")
    private val subscribed: Boolean
) : TmgEventBody(scheduledShowsLiveOpenedSchema) {

    companion object {
        @JvmField
        val scheduledShowsLiveOpenedSchema = TmgEventSchema("s_mobile_show_live_view", 1)
    }
}
