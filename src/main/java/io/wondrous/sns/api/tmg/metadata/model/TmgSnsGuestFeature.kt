/*
 * Gson model of the guest feature, holding its type and optional guest settings.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.guest.TmgGuestSettings

/**
 * settings may be null, and incompatibleAction defaults to "ignore" in Kotlin calls.
 */
data class TmgSnsGuestFeature(

    @SerializedName("type")
    val type: String,

    @SerializedName("settings")
    val settings: TmgGuestSettings?,

    @SerializedName("incompatibleAction")
    override val incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
