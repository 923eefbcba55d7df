/*
 * Chat message with an image URL and optional text; its data-class equals and hashCode replace the
 * base ones.
 */
package io.wondrous.sns.data.model.sharedchat

import java.util.Date

data class ImageLikeSharedChatMessage(
        override val id: String,
        override val senderId: String,
        override val conversationId: String,
        override val timestamp: Date,
        val text: String?,
        val url: String
) : SharedChatMessage()
