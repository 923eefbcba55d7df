/*
 * Shows leaderboard time slices as checkable labels, checks the one equal to selectedSlice, and
 * reports taps to the given listener.
 */
package io.wondrous.sns.leaderboard.main

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import android.view.LayoutInflater
import io.wondrous.sns.leaderboard.LeaderboardSlice
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

internal class LeaderboardSliceAdapter(private val sliceClickListener: SliceClickListener) : BaseListAdapter<LeaderboardSlice, RecyclerView.ViewHolder>() {

    /**
     * Setting this triggers no rebind here, so rows keep their old check state until they are
     * bound again.
     */
    var selectedSlice: LeaderboardSlice = LeaderboardSlice.THIS_WEEK
    interface SliceClickListener {
        fun onSliceClicked(slice: LeaderboardSlice)
    }

    @LayoutRes private fun getLayoutId() = R.layout.sns_leaderboard_timeslice

    /**
     * The enum ordinal gives each slice the same id wherever it sits in the list.
     */
    override fun getItemId(position: Int) = getItem(position).ordinal.toLong()

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView) = getLayoutId()
            .let { LayoutInflater.from(parent.context).inflate(it, parent, false) }
            .let { LeaderboardSliceViewHolder(it) }
            .apply {
                // The position is read at click time, so the listener gets the slice now bound to
                // this holder, not the one from creation.
                itemView.setOnClickListener {
                    sliceClickListener.onSliceClicked(getItem(bindingAdapterPosition))
                }
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates LeaderboardSliceViewHolder.
        with (holder as LeaderboardSliceViewHolder) {
            val slice = getItem(position)
            label.setText(slice.labelResId)
            label.isChecked = slice == selectedSlice
        }
    }
}
