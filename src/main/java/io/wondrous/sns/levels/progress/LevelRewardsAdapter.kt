/*
 * Shows each UserLevelRewardItem as a reward tile with the reward name, the unlocking level's name
 * and the reward image. The level label is tinted with the level group's color. Locked rewards are
 * dimmed and get the same tint on their image, while unlocked ones show at full opacity with no
 * image tint.
 */
package io.wondrous.sns.levels.progress

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat

import de.renmezo.calrivex.R

import androidx.core.widget.ImageViewCompat

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.util.extensions.inflate

import com.meetme.util.androidx.recyclerview.ItemListAdapter

internal class LevelRewardsAdapter(
    private val imageLoader: ImageLoader,
) : ItemListAdapter<UserLevelRewardItem, LevelRewardItemViewHolder>() {

    /**
     * Built on first use and shared by every tile, so each image load shows the same placeholder.
     */
    private val imageOptions: ImageLoader.ImageOptions by lazy {
        val builder = ImageLoader.ImageOptions.Builder()
        builder.placeholderResId = R.drawable.sns_ic_shout_out
        ImageLoader.ImageOptions(builder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelRewardItemViewHolder {
        val view: View = parent.inflate(R.layout.sns_level_reward_tile, false)
        return LevelRewardItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: LevelRewardItemViewHolder, position: Int) {
        val item = getItem(position)

        holder.rewardName.text = item.rewardItem.name
        holder.rewardLevel.text = item.unlockedBy.name

        imageLoader.loadImage(item.rewardItem.imageUrl, holder.rewardImage, imageOptions)

        val tintColorStratList = ColorStateList.valueOf(item.unlockedBy.group.tintColor)
        ViewCompat.setBackgroundTintList(holder.rewardLevel, tintColorStratList)
        // Locked rewards get the image tinted with the level group's color
        if (item.isLocked) {
            ImageViewCompat.setImageTintList(holder.rewardImage, tintColorStratList)
        } else {
            // Cleared explicitly because a recycled holder may still carry a locked item's tint.
            ImageViewCompat.setImageTintList(holder.rewardImage, null)
        }

        // Set on both branches for the same reason, or a reused tile could stay at half opacity.
        holder.itemView.alpha = when (item.isLocked) {
            true -> 0.5f
            else -> 1.0f
        }
    }
}
