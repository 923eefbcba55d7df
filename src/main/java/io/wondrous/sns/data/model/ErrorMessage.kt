/*
 * Wraps an Exception as a RealtimeMessage, with type defaulting to UNKNOWN, a fixed "unknown"
 * channel and IGNORE for unsupported features.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class ErrorMessage(
    val error: Exception,
    override val type: MessageType = MessageType.UNKNOWN
) : RealtimeMessage {
    override val channelName = "unknown"
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}
