/*
 * Event payload for starting a broadcast from scheduled shows, carrying two strings.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

/**
 * The action property is serialized under the JSON key source, not action.
 */
data class SnsScheduledShowsStartBroadcast(
    @SerializedName("tab")
    private val tab: String,
    @SerializedName("source")
    private val action: String
) : TmgEventBody(scheduledShowsStartBroadcastSchema) {

    companion object {
        @JvmField
        val scheduledShowsStartBroadcastSchema = TmgEventSchema("s_mobile_show_start_broadcast", 1)
    }
}
