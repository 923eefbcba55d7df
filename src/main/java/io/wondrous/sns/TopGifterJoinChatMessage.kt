/*
 * Marks a join chat message as highlighted exactly when the chat options enable animation for the
 * sender's inherited badge tier. isTopGifter starts false.
 */
package io.wondrous.sns

import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChatMessage

internal class TopGifterJoinChatMessage(message: SnsChatMessage, messageText: String?, chatMessageOptions: ChatMessageOptions)
    : JoinChatMessage(message, messageText, chatMessageOptions) {

    override var isTopGifter = false

    override val isHighlighted: Boolean
        get() {
            val badgeTier = badgeTier
            return chatMessageOptions.isAnimationEnabledFor(badgeTier)
        }
}
