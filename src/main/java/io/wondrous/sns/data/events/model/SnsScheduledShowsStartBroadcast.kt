package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * The property named action is sent under the "source" schema field.
 */
data class SnsScheduledShowsStartBroadcast(
    @SchemaField("tab")
    private val tab: String,
    @SchemaField("source")
    private val action: String
) : TmgEventBody(scheduledShowsStartBroadcastSchema) {

    companion object {
        @JvmField
        val scheduledShowsStartBroadcastSchema = TmgEventSchema("s_mobile_show_start_broadcast", 1)
    }
}
