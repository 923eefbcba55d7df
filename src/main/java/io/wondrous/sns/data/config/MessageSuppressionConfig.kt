package io.wondrous.sns.data.config

/**
 * Limits that keep repeated and gift messages from flooding the public chat.
 */
interface MessageSuppressionConfig {
    val duplicateThreshold: Int
    val maxGiftMessages: Int
    val isGiftMessageSuppressionEnabled: Boolean
}
