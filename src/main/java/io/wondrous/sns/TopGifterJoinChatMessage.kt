package io.wondrous.sns

import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.SnsChatMessage

internal class TopGifterJoinChatMessage(message: SnsChatMessage, messageText: String?, chatMessageOptions: ChatMessageOptions)
    : JoinChatMessage(message, messageText, chatMessageOptions) {

    var isTopGifter = false

    /**
     * Highlighted only when the options enable animation for this message's badge tier.
     */
    override fun isHighlighted(): Boolean {
        val badgeTier = badgeTier
        return options.isAnimationEnabledFor(badgeTier)
    }
}
