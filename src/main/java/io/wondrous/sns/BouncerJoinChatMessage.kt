/*
 * A JoinChatMessage subtype that forwards all three constructor arguments unchanged and adds no
 * members of its own.
 */
package io.wondrous.sns

import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChatMessage

class BouncerJoinChatMessage constructor(
    message: SnsChatMessage,
    messageText: String?,
    chatMessageOptions: ChatMessageOptions
) : JoinChatMessage(message, messageText, chatMessageOptions) {
}
