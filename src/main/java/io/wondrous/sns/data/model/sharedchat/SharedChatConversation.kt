/*
 * Conversation entry usable as a UserCardGridItem, holding participants, the last message, inbox
 * request data and read and delete flags. Equality is loosened: the last message is matched by id
 * only, participants as sets, and topPick, matched and forDelete are ignored.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.sharedchat.inbox.InboxRequestData
import io.wondrous.sns.usercardgrid.data.UserCardGridItem
import java.util.Date

data class SharedChatConversation(
    val id: String,
    val name: String?,
    val participants: List<Profile>,
    val lastMessage: SharedChatMessage,
    val inboxRequestData: InboxRequestData = InboxRequestData(),
    val topPick: Date = Date(0),
    val matched: Date = Date(0),
    val isRead: Boolean = false,
    val forDelete: Boolean = false
) : UserCardGridItem {

    /**
     * Construction throws NoSuchElementException when participants is empty, because first() is
     * called on it.
     */
    init {
        // make sure there is at least one participant
        val participant = participants.first()

        topPick.time
        matched.time
        participant::class.java
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SharedChatConversation

        if (id != other.id) return false
        if (name != other.name) return false
        // messages are compared by id only
        if (lastMessage.id != other.lastMessage.id) return false
        // Mutual containsAll ignores order and duplicates, so participants [a, a, b] equal [b, a].
        if (!participants.containsAll(other.participants) || !other.participants.containsAll(participants)) return false
        if (inboxRequestData != other.inboxRequestData) return false
        return isRead == other.isRead
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + lastMessage.id.hashCode()
        // Hashing the set matches the order-insensitive participant check; isRead is left out,
        // which is still consistent because equal objects share it.
        result = 31 * result + participants.toSet().hashCode()
        result = 31 * result + inboxRequestData.hashCode()
        return result
    }
}
