/*
 * Wraps the single non-null productId string of a shoutout configuration.
 */
package io.wondrous.sns.data.model

data class ShoutoutConfig(
        val productId: String
)
