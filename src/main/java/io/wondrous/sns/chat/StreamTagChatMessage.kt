/*
 * A chat message that carries stream tags instead of text, so its text is always null.
 */
package io.wondrous.sns.chat

import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

import sns.tags.data.model.Tag

class StreamTagChatMessage(
        val tags: List<Tag>
) : ChatMessage {
    override val text: String?
        get() = null
}
