/*
 * Gson model that wraps the next-guest payload as a broadcast feature.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestFeaturePayload

/**
 * Both fields are required in the constructor, with no default action.
 */
data class TmgSnsNextGuestFeature(

    @SerializedName("payload")
    val payload: TmgNextGuestFeaturePayload,

    @SerializedName("incompatibleAction")
    override val incompatibleAction: String
): TmgSnsBroadcastFeature {
    companion object
}
