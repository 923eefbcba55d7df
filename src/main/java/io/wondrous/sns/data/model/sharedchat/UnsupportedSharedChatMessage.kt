/*
 * Shared chat message that holds only a raw JSON body string instead of typed content.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.userids.TmgUserId

import java.util.Date

class UnsupportedSharedChatMessage(
    override val id: String,
    @TmgUserId override val senderId: String,
    override val conversationId: String,
    override val timestamp: Date,
    val jsonBody: String
) : SharedChatMessage() {

    /**
     * Matches only when super.equals holds and both JSON strings are identical character for
     * character.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is UnsupportedSharedChatMessage && jsonBody == other.jsonBody
    }
}
