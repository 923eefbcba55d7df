/*
 * Gson model of a broadcast's background-video feature.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName

/**
 * Plain class with no data-class equals or copy; incompatibleAction can be reassigned after
 * parsing.
 */
class TmgSnsBackgroundVideoFeature(
    @SerializedName("incompatibleAction")
    override var incompatibleAction: String,

    @SerializedName("incompatibleActionByNetwork")
    val incompatibleActionByNetwork : Map<String, String>): TmgSnsBroadcastFeature {
    companion object
}
