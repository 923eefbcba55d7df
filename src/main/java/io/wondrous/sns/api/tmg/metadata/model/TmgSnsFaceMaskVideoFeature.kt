package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2

/**
 * Not a data class, so equals compares identity; incompatibleAction is mutable.
 */
class TmgSnsFaceMaskVideoFeature(
    @b_2("incompatibleAction")
    override var incompatibleAction: String,
    @b_2("incompatibleActionByNetwork")
    val incompatibleActionByNetwork : Map<String, String>): TmgSnsBroadcastFeature {
    companion object
}
