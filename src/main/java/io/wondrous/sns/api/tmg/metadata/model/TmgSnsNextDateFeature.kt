/*
 * Gson model that wraps a next-date payload as a broadcast feature.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.nextdate.model.TmgSnsNextDate

/**
 * Data class, so equality compares payload and incompatibleAction.
 */
data class TmgSnsNextDateFeature(

    @SerializedName("payload")
    val payload: TmgSnsNextDate,

    @SerializedName("incompatibleAction")
    override val incompatibleAction: String
): TmgSnsBroadcastFeature {
    companion object
}
