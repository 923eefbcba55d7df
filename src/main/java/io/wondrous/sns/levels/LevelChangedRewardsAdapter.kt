/*
 * Shows reward items in a RecyclerView: each row inflates an unlocked-reward tile and binding only
 * loads that item's image URL into the tile. RewardItemCallback decides how list updates are
 * diffed.
 */
package io.wondrous.sns.levels

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.levels.LevelRewardItem
import io.wondrous.sns.util.extensions.inflate

class LevelChangedRewardsAdapter constructor(
        private val imageLoader: ImageLoader
) : ListAdapter<LevelRewardItem, LevelChangedViewHolder>(RewardItemCallback) {
    /**
     * Only the image is bound; other fields of LevelRewardItem are not shown by this row.
     */
    override fun onBindViewHolder(holder: LevelChangedViewHolder, position: Int) =
            imageLoader.load(holder.rewardImage, getItem(position).imageUrl)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LevelChangedViewHolder(parent.inflate(R.layout.sns_level_changed_unlocked_reward_tile, false))
}
