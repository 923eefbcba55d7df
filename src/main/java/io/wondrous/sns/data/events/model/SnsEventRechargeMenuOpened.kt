/*
 * Event payload carrying a single source string, passed to its superclass together with the schema
 * held in the companion object.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsEventRechargeMenuOpened(
    @SerializedName("source")
    private val source: String
) : TmgEventBody(rechargeMenuOpenedSchema) {

    companion object {
        @JvmField
        val rechargeMenuOpenedSchema = TmgEventSchema("s_mobile_credits_recharge_menu_opened", 1)
    }
}
