/*
 * Gson model that wraps a battle, read from payload, as a broadcast feature.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.battles.model.TmgSnsBattle

data class TmgSnsBattleFeature(
        @SerializedName("payload")
        val battle: TmgSnsBattle,

        @SerializedName("incompatibleAction")
        override val incompatibleAction: String
) : TmgSnsBroadcastFeature {
    /**
     * The empty companion gives other code a target for extension functions.
     */
    companion object
}
