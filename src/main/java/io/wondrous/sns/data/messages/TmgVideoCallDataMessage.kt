/*
 * Maps a realtime message carrying a TmgVideoCallData payload on the fixed "videocall" channel.
 * When it is built in code without a type, the type is UNKNOWN. Unsupported features are ignored.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.videocall.response.TmgVideoCallData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgVideoCallDataMessage(
    @SerializedName("payload")
    val payload: TmgVideoCallData,
    @SerializedName("type")
    override val type: MessageType = MessageType.UNKNOWN
) : TmgVideoCallRealtimeMessage {

    override val channelName: String
        get() = "videocall"

    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = UnsupportedFeatureAction.IGNORE

    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        // Only forwards to the inherited default implementation, so the network argument is
        // handled exactly as the parent interface handles it.
        return super.resolveUnsupportedFeatureAction(network)
    }
}
