/*
 * Realtime message that accepts a call; type is a body property, so equality and copy depend only
 * on the payload.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

data class VideoCallAcceptCallMessage(
    override val payload: VideoCallData
) : VideoCallResponseRealtimeMessage {

    override val type: MessageType = MessageType.VIDEO_CALL_ACCEPT_CALL

    override val channelName: String get() = "videocall"
}
