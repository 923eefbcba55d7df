/*
 * Carries a feed card badge flag and a nullable learn-more URL.
 */
package io.wondrous.sns.data.config

data class TopGifterConfig(
    val isFeedCardBadgeEnabled: Boolean,
    val learnMoreUrl: String?
)
