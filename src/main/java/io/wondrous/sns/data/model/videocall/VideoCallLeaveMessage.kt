/*
 * Realtime video call message with no payload, sent under type VIDEO_CALL_LEAVE.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

class VideoCallLeaveMessage : VideoCallRealtimeMessage {
    override val type = MessageType.VIDEO_CALL_LEAVE
}
