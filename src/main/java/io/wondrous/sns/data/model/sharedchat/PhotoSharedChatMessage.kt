/*
 * Chat message carrying a photo URL; equality is the base check of id, sender, conversation and
 * timestamp plus a matching photoUrl.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Date

class PhotoSharedChatMessage(
        override val id: String,
        @TmgUserId override val senderId: String,
        override val conversationId: String,
        override val timestamp: Date,
        val photoUrl: String
) : SharedChatMessage() {
    
    override fun equals(other: Any?): Boolean {
        // hashCode is inherited, so messages differing only by photoUrl share a hash.
        return super.equals(other) && other is PhotoSharedChatMessage && photoUrl == other.photoUrl
    }
}
