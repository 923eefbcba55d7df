/*
 * Maps a video call gift message with a TmgVideoCallGiftResponse payload on the "videocall"
 * channel. When built without a type, it defaults to VIDEO_CALL_GIFT rather than UNKNOWN.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.videocall.response.TmgVideoCallGiftResponse
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgVideoCallGiftMessage(
    @SerializedName("payload")
    val payload: TmgVideoCallGiftResponse,
    @SerializedName("type")
    override val type: MessageType = MessageType.VIDEO_CALL_GIFT
) : TmgVideoCallRealtimeMessage {

    override val channelName: String
        get() = "videocall"

    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = UnsupportedFeatureAction.IGNORE

    /**
     * Forwards to the inherited default, the same as the sibling video call messages.
     */
    override fun resolveUnsupportedFeatureAction(network: String) = super.resolveUnsupportedFeatureAction(network)
}
