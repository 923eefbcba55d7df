package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.contests.response.TmgUserContestResponse

/**
 * Data class; equality covers type, payload and incompatibleAction. toContestsOption reads
 * payload.items.
 */
data class TmgSnsContestsBroadcastFeature(
    @b_2("type")
    val type: String,

    @b_2("payload")
    val payload: TmgUserContestResponse,

    @b_2("incompatibleAction")
    override val incompatibleAction: String
): TmgSnsBroadcastFeature {
    companion object
}
