/*
 * Holds one gift cell's views, looked up once per inflated view: the gift image and the diamonds
 * text.
 */
package io.wondrous.sns.mysterywheel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

class GameGiftViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.sns_game_gift_image)
    val diamonds: TextView = view.findViewById(R.id.sns_game_gift_diamonds)
}
