/*
 * Wraps one inflated reward tile and looks up its image view once, so binding does not search the
 * view tree again.
 */
package io.wondrous.sns.levels

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

class LevelChangedViewHolder constructor(val view: View) : RecyclerView.ViewHolder(view) {
    val rewardImage: ImageView = view.findViewById<ImageView>(R.id.sns_reward_image)
}
