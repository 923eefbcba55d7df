/*
 * Holds the message for a banned chat entry and exposes it as the chat text. Equality and hashing
 * use only that message.
 */
package io.wondrous.sns.data.model.broadcast.chat

class BannedChatMessage(
    val message: String?,
) : ChatMessage {

    override val text: String?
        get() = message

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannedChatMessage) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null message, so entries with null messages
        // hash alike, matching equals.
        return message.hashCode()
    }

    override fun toString(): String {
        return message ?: super.toString()
    }
}
