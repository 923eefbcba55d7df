/*
 * Carries the last level a viewer received plus any reward items, empty when none.
 */
package io.wondrous.sns.levels.model

import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelRewardItem

data class ViewerLevelChanged(
    val lastReceivedLevel: Level,
    val rewardItems: List<LevelRewardItem> = emptyList(),
)
