/*
 * Event payload holding only the selected scheduled-shows tab, sent with the schema defined in its
 * companion.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsScheduledShowsTabSelected(
    @SerializedName("tab")
    private val tab: String
) : TmgEventBody(scheduledShowsTabSelectedSchema) {

    companion object {
        @JvmField
        val scheduledShowsTabSelectedSchema = TmgEventSchema("s_mobile_show_tab_selected", 1)
    }
}
