/*
 * Wraps a single nullable shoutoutId string, with no other data.
 */
package io.wondrous.sns.data.model

data class Shoutout(
        val shoutoutId: String?
)
