/*
 * Event payload recording a scheduled-shows action: the tab it happened on and the action string,
 * both serialized under matching Gson keys.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsScheduledShowsActionClicked(
    @SerializedName("tab")
    private val tab: String,
    @SerializedName("action")
    private val action: String
) : TmgEventBody(scheduledShowsActionClickedSchema) {

    companion object {
        @JvmField
        val scheduledShowsActionClickedSchema = TmgEventSchema("s_mobile_show_action_clicked", 1)
    }
}
