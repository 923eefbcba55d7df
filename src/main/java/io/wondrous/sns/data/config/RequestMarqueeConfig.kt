/*
 * Request marquee display settings: how many cards show, a minimum size to show, chat-bubble and
 * delete-button switches, and a batchPlacement string marked with RequestMarqueeConfigType.
 */
package io.wondrous.sns.data.config

data class RequestMarqueeConfig(val enabled: Boolean,
                                val numberOfCardsShown: Int,
                                val minSizeToShow: Int,
                                val enableChatBubble: Boolean,
                                val enableDeleteButton: Boolean,
                                val chatBubbleMaxLines: Int,
                                @RequestMarqueeConfigType val batchPlacement: String)
