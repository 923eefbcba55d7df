/*
 * Describes a realtime event in which a viewer activates a boost. It names the purchased product
 * by its "sku" key, along with a boost kind and a fractional amount.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Kotlin callers that omit the incompatible action get IGNORE by default, and the optional
 * reference then stays null.
 */
class TmgLevelsViewerBoostActivatedMessage(
    @SerializedName("sku")
    val productSku: String,
    @SerializedName("boostType")
    val boostType: String,
    @SerializedName("boostAmount")
    val boostAmount: Float,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("incompatibleAction")
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : TmgLevelsRealtimeMessage {
    override val type: MessageType = MessageType.LEVELS_VIEWER_BOOST_ACTIVATED
}
