package io.wondrous.sns.data.events.model

import serialization.SchemaField

/**
 * Sends one required source string under the "source" field.
 */
data class SnsEventRechargeMenuOpened(
    @SchemaField("source")
    private val source: String
) : TmgEventBody(rechargeMenuOpenedSchema) {

    companion object {
        @JvmField
        val rechargeMenuOpenedSchema = TmgEventSchema("s_mobile_credits_recharge_menu_opened", 1)
    }
}
