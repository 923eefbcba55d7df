/*
 * Holds three immutable flags, compared by value because it is a data class.
 */
package io.wondrous.sns.broadcast.start

data class StreamerTipConfig(
    val isFollowerBlastEnabled: Boolean,
    val isBattlesEnabled: Boolean,
    val isGiftsEnabled: Boolean
)
