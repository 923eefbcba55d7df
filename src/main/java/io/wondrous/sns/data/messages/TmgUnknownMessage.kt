package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Realtime message that doesn't map to a known message type.
 */
data class TmgUnknownMessage(
    val message: String
) : TmgGenericRealTimeMessage {

    /**
     * Fixed in the body, so every instance reports "unknown", UNKNOWN and IGNORE, whatever the
     * message string holds.
     */
    override val channelName: String = "unknown"

    override val type: MessageType = MessageType.UNKNOWN

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}
