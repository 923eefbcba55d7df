/*
 * Date-night event chat entry; as a data class, it is compared by its text.
 */
package io.wondrous.sns.data.model.broadcast.chat

data class DateNightEventChatMessage(override val text: String) : ChatMessage
