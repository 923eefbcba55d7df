/*
 * Immutable live bonus settings, in which only the name may be null.
 */
package io.wondrous.sns.data.config

data class LiveBonusConfig(
        val enabled: Boolean,
        val name: String?,
        val sparklesAnimationDuration: Long,
        val availablePopupDelay: Long,
        val tabAnimationRepeatCount: Int
)
