/*
 * Shared chat message with optional text and answer display, where construction fails if both are
 * absent.
 */
package io.wondrous.sns.data.model.sharedchat

import io.wondrous.sns.data.model.userids.TmgUserId

import java.util.Date

class TopPickSharedChatMessage(
    override val id: String,
    @TmgUserId override val senderId: String,
    override val conversationId: String,
    override val timestamp: Date,
    val text: String?,
    val answerDisplay: String?
) : SharedChatMessage() {

    init {
        // Without an answer display the text is required
        if (answerDisplay == null) {
            // Throws NullPointerException when text is null here; for example, null text with an
            // answerDisplay set is accepted.
            text!!
        }
    }

    /**
     * Nullable fields use ==, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other) &&
                other is TopPickSharedChatMessage &&
                text == other.text &&
                answerDisplay == other.answerDisplay
    }
}
