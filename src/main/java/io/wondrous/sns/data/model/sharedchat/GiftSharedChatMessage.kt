/*
 * Chat message for a sent gift; equality is the base check of id, sender, conversation and
 * timestamp plus a matching giftId.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.userids.TmgUserId
import java.util.Date

class GiftSharedChatMessage(
        override val id: String,
        @TmgUserId override val senderId: String,
        override val conversationId: String,
        override val timestamp: Date,
        val giftId: String
) : SharedChatMessage() {

    override fun equals(other: Any?): Boolean {
        // hashCode is inherited, so messages differing only by giftId share a hash.
        return super.equals(other) && other is GiftSharedChatMessage && giftId == other.giftId
    }
}
