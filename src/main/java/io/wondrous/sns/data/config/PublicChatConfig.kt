package io.wondrous.sns.data.config

/**
 * The overrides supply the MessageSuppressionConfig values. characterLimit belongs to this class
 * alone.
 */
data class PublicChatConfig(
    override val duplicateThreshold: Int,
    override val maxGiftMessages: Int,
    override val isGiftMessageSuppressionEnabled: Boolean,
    val characterLimit: Int
) : MessageSuppressionConfig
