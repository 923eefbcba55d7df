package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.nextdate.model.TmgSnsNextDate

/**
 * incompatibleAction has no default, so every constructor call must pass it.
 */
data class TmgSnsNextDateFeature(

    @b_2("payload")
    val payload: TmgSnsNextDate,

    @b_2("incompatibleAction")
    override val incompatibleAction: String
): TmgSnsBroadcastFeature {
    companion object
}
