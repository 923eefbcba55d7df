/*
 * Holds the avatar, name and favorite-badge views of one opponent row, looked up once when the
 * holder is created so binding does not search the view tree again.
 */
package io.wondrous.sns.battles.start.opponents

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

class BattleOpponentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val avatarView: ImageView = view.findViewById(R.id.sns_battles_opponent_avatar)
    val nameView: TextView = view.findViewById(R.id.sns_battles_opponent_name)
    val favoriteBadgeView: ImageView = view.findViewById(R.id.sns_battles_opponent_favorite_badge)
}
