/*
 * Pairs a reward with the level that unlocks it and the user's current points.
 */
package io.wondrous.sns.levels.progress

import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelRewardItem

data class UserLevelRewardItem(
    val rewardItem: LevelRewardItem,
    val unlockedBy: Level,
    val currentUserPoints: Long,
) {
    /**
     * With 500 points required, 499 is locked and 500 unlocks.
     */
    val isLocked = currentUserPoints < unlockedBy.pointsRequired
}
