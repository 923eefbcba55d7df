/*
 * Pairs two nullable strings, one for the sender and one for everyone else.
 */
package io.wondrous.sns.data.config

data class SnsHeartIcon(
        val sender: String?,
        val other: String?
)
