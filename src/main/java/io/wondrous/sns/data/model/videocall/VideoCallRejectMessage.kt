/*
 * Reject reply that carries the call's VideoCallData and is sent as VIDEO_CALL_REJECT.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

data class VideoCallRejectMessage(
    override val payload: VideoCallData
) : VideoCallResponseRealtimeMessage {
    override val type = MessageType.VIDEO_CALL_REJECT
}
