/*
 * Timeout reply that carries the call's VideoCallData and is sent as VIDEO_CALL_TIMEOUT.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

data class VideoCallTimeoutMessage(
    override val payload: VideoCallData
) : VideoCallResponseRealtimeMessage {
    override val type = MessageType.VIDEO_CALL_TIMEOUT
}
