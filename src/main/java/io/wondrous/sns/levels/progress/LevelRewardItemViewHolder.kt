/*
 * Holds a reward tile's image, name and level views, looked up once when the holder is built so
 * each bind reuses them.
 */
package io.wondrous.sns.levels.progress

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

internal class LevelRewardItemViewHolder(
    view: View,
) : RecyclerView.ViewHolder(view) {
    val rewardImage: ImageView = itemView.findViewById(R.id.sns_reward_image)
    val rewardName: TextView = itemView.findViewById(R.id.sns_reward_name)
    val rewardLevel: TextView = itemView.findViewById(R.id.sns_reward_level)
}
