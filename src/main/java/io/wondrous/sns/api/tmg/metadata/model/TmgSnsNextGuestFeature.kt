package io.wondrous.sns.api.tmg.metadata.model

import ge.b_2
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestFeaturePayload

/**
 * incompatibleAction has no default, so every constructor call must pass it.
 */
data class TmgSnsNextGuestFeature(

    @b_2("payload")
    val payload: TmgNextGuestFeaturePayload,

    @b_2("incompatibleAction")
    override val incompatibleAction: String
): TmgSnsBroadcastFeature {
    companion object
}
