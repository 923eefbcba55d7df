/*
 * Holds one time-slice row, whose root view must be a CheckedTextView or the cast throws.
 */
package io.wondrous.sns.leaderboard.main

import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

internal class LeaderboardSliceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val label = view as CheckedTextView
}
