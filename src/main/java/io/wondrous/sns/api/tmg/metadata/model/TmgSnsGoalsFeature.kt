package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.goals.response.TmgGoalsResponse

/**
 * Identity equality; incompatibleAction defaults to "ignore" when a constructor call omits it.
 */
class TmgSnsGoalsFeature(

    @b_2("payload")
    val goal: TmgGoalsResponse,

    @b_2("incompatibleAction")
    override var incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
