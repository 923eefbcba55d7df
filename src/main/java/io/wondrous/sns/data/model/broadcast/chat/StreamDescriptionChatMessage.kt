/*
 * Chat entry for a stream description: the message plus the author's full name and an optional
 * avatar. Its text and toString return the message, while equality and hashing cover all three
 * fields. Two entries with the same message but different avatars are therefore unequal.
 */
package io.wondrous.sns.data.model.broadcast.chat

/**
 * Конструктор
 *
 * @param message Сообщение
 * @param fullName Полное имя пользователя
 * @param avatar Аватар пользователя
 */
class StreamDescriptionChatMessage(
    val message: String,
    val fullName: String,
    val avatar: String?,
) : ChatMessage {

    override val text: String
        get() = message

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamDescriptionChatMessage) return false

        if (message != other.message) return false
        if (fullName != other.fullName) return false
        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + fullName.hashCode()
        // A null avatar adds 0 to the hash.
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return message
    }
}
