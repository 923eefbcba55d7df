/*
 * Signals that the date game ended; it carries no data beyond its type tag.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType


class TmgNextDateEndedMessage : TmgNextDateRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_DATE_GAME_ENDED
}
