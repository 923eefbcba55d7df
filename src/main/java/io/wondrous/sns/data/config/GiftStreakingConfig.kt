/*
 * Holds gift streak settings: on/off, gifts per second, and startAfterMills.
 */
package io.wondrous.sns.data.config

data class GiftStreakingConfig(
    val enabled: Boolean,
    val giftsPerSecond: Int,
    val startAfterMills: Long
)
