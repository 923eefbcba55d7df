/*
 * Maps a video call leave message on the "videocall" channel. It carries no payload, only a type
 * that defaults to UNKNOWN.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgVideoCallLeaveMessage(
    @SerializedName("type")
    override val type: MessageType = MessageType.UNKNOWN
) : TmgVideoCallRealtimeMessage {

    override val channelName: String
        get() = "videocall"

    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = UnsupportedFeatureAction.IGNORE

    /**
     * Overridden only to forward to the inherited default, with the unsupported-feature action
     * IGNORE.
     */
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super.resolveUnsupportedFeatureAction(network)
    }
}
