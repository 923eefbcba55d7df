/*
 * Realtime message that ends a call and has no payload; as a plain class, instances compare by
 * identity.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

class VideoCallEndMessage : VideoCallRealtimeMessage {

    override val type: MessageType = MessageType.VIDEO_CALL_END

    override val channelName: String get() = "videocall"
}
