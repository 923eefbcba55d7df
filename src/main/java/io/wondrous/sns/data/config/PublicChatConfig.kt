package io.wondrous.sns.data.config

/**
 * The overrides supply the MessageSuppressionConfig values. characterLimit belongs to this class
 * alone.
 */
data class PublicChatConfig(
    override val duplicateThreshold: Int,
    override val maxGiftMessages: Int,
    override val isGiftMessageSuppressionEnabled: Boolean,
    val characterLimit: Int,
    /** The span within which more than maxGiftMessages gifts of one sender are not shown; 0 sets no limit. */
    val giftMessageSuppressionSeconds: Int = 0,
    /** Whether a chat scrolled away from its newest message tells of new ones. */
    val isNewCommentsIndicatorEnabled: Boolean = false
) : MessageSuppressionConfig
