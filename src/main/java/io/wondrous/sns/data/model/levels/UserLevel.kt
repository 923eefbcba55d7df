/*
 * Holds total points, the current and next Level, and active boosts, which default to empty.
 */
package io.wondrous.sns.data.model.levels

data class UserLevel(
        val totalPoints: Long,
        val currentLevel: Level,
        val nextLevel: Level,
        val activeBoosts: List<Boost> = emptyList()
)
