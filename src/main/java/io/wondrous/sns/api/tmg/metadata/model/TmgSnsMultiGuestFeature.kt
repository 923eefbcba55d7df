package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2

/**
 * incompatibleAction defaults to "ignore" for constructor calls that omit it.
 */
data class TmgSnsMultiGuestFeature(

    @b_2("type")
    val type: String,

    @b_2("incompatibleAction")
    override val incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
