/*
 * Shared chat message whose content is a sticker URL.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.userids.TmgUserId

import java.util.Date

class StickerSharedChatMessage(
    override val id: String,
    @TmgUserId override val senderId: String,
    override val conversationId: String,
    override val timestamp: Date,
    val stickerUrl: String
) : SharedChatMessage() {

    /**
     * Needs super.equals, the same subclass and an equal URL, so a message of another subclass
     * never matches.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is StickerSharedChatMessage && stickerUrl == other.stickerUrl
    }
}
