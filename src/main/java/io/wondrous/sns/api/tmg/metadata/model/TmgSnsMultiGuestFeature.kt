/*
 * Gson model of the multi-guest feature, carrying only its type.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName

/**
 * incompatibleAction defaults to "ignore" in Kotlin.
 */
data class TmgSnsMultiGuestFeature(

    @SerializedName("type")
    val type: String,

    @SerializedName("incompatibleAction")
    override val incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
