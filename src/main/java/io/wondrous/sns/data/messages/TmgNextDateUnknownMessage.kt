/*
 * Next-date message with no payload whose type is always MessageType.UNKNOWN.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType


class TmgNextDateUnknownMessage(
) : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.UNKNOWN
}
