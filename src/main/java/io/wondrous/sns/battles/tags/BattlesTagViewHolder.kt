/*
 * Holds the single TextView that a tag row shows, looked up once for each created holder.
 */
package io.wondrous.sns.battles.tags

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

class BattlesTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tagView: TextView = view.findViewById(R.id.sns_tag)
}
