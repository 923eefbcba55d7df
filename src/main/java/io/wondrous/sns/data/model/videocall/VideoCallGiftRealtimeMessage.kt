/*
 * Realtime gift message on the videocall channel; type is a body property, so equality compares
 * only the gift payload.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

data class VideoCallGiftRealtimeMessage(
    val payload: VideoCallGiftResponse
) : VideoCallRealtimeMessage {

    override val type: MessageType = MessageType.VIDEO_CALL_GIFT

    override val channelName: String get() = "videocall"
}
