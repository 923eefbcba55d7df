/*
 * Guides the adapter's diffing: items count as the same only when equal, and as unchanged when
 * their names match.
 */
package io.wondrous.sns.levels

import androidx.recyclerview.widget.DiffUtil
import io.wondrous.sns.data.model.levels.LevelRewardItem

internal object RewardItemCallback : DiffUtil.ItemCallback<LevelRewardItem>() {
    override fun areItemsTheSame(oldItem: LevelRewardItem, newItem: LevelRewardItem) = oldItem == newItem
    override fun areContentsTheSame(oldItem: LevelRewardItem, newItem: LevelRewardItem) = oldItem.name == newItem.name
}
