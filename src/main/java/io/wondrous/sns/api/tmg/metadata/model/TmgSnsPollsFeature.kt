package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.polls.model.TmgPoll

/**
 * Identity equality; incompatibleAction defaults to "ignore" when a constructor call omits it.
 */
class TmgSnsPollsFeature(

    @b_2("payload")
    val polls: TmgPoll,

    @b_2("incompatibleAction")
    override var incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
