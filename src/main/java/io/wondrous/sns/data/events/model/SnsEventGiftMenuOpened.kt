/*
 * Gift-menu-opened event body: one "source" string, written by Gson under that key, tagged with a
 * fixed schema passed to TmgEventBody.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsEventGiftMenuOpened(
    @SerializedName("source")
    private val source: String
) : TmgEventBody(schema10) {

    companion object {
        private val schema10 = TmgEventSchema("s_mobile_tmglive_ui_gift_menu_opened", 1)
    }
}
