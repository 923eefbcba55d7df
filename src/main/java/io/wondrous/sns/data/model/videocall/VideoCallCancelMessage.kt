/*
 * Realtime message that cancels a call, typed VIDEO_CALL_CANCEL on the videocall channel and
 * carrying the call data.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.MessageType

data class VideoCallCancelMessage(override val payload: VideoCallData) : VideoCallResponseRealtimeMessage {

    override val type: MessageType = MessageType.VIDEO_CALL_CANCEL

    override val channelName: String get() = "videocall"
}
