package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.battles.model.TmgSnsBattle

/**
 * Data class: equality covers battle and incompatibleAction, which has no default.
 */
data class TmgSnsBattleFeature(
        @b_2("payload")
        val battle: TmgSnsBattle,

        @b_2("incompatibleAction")
        override val incompatibleAction: String
) : TmgSnsBroadcastFeature {
    companion object
}
