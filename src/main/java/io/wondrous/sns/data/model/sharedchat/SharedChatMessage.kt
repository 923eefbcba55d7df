/*
 * Sealed base for shared chat messages; equals and hashCode use id, sender, conversation and
 * timestamp milliseconds, and the gift and photo subclasses narrow equality with their own type
 * and field checks.
 */
package io.wondrous.sns.data.model.sharedchat

import java.util.Date

sealed class SharedChatMessage {
    abstract val id: String
    abstract val senderId: String
    abstract val conversationId: String
    abstract val timestamp: Date

    override fun equals(other: Any?): Boolean {
        return other is SharedChatMessage &&
                id == other.id &&
                senderId == other.senderId &&
                conversationId == other.conversationId &&
                timestamp.time == other.timestamp.time
    }

    override fun hashCode(): Int = listOf(id, senderId, conversationId, timestamp.time).hashCode()
}
