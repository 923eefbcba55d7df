/*
 * Next-guest message with no payload of its own, typed NEXT_GUEST_GAME_ENDED; it carries only the
 * shared base fields.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType

class TmgNextGuestEndedMessage : TmgNextGuestRealtimeMessage() {
    override val type: MessageType get() = MessageType.NEXT_GUEST_GAME_ENDED
}
