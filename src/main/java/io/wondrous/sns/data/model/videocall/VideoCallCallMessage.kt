/*
 * Realtime message that places a call; type is a body property, so equality compares only the
 * payload.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

data class VideoCallCallMessage(override val payload: VideoCallData) : VideoCallResponseRealtimeMessage {

    override val type: MessageType = MessageType.VIDEO_CALL_CALL

    override val channelName: String get() = "videocall"
}
