/*
 * Event payload for opening a scheduled show's live view, carrying the tab string and a subscribed
 * flag that Gson writes as a JSON boolean.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsScheduledShowsLiveOpened(
    @SerializedName("tab")
    private val tab: String,
    @SerializedName("subscribed")
    private val subscribed: Boolean
) : TmgEventBody(scheduledShowsLiveOpenedSchema) {

    companion object {
        @JvmField
        val scheduledShowsLiveOpenedSchema = TmgEventSchema("s_mobile_show_live_view", 1)
    }
}
