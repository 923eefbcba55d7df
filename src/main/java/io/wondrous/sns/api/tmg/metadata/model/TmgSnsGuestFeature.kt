package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.guest.TmgGuestSettings

/**
 * settings may be null; incompatibleAction defaults to "ignore" when omitted.
 */
data class TmgSnsGuestFeature(

    @b_2("type")
    val type: String,

    @b_2("settings")
    val settings: TmgGuestSettings?,

    @b_2("incompatibleAction")
    override val incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
