/*
 * Supplies a header row inflated from a fixed layout through SingleViewAdapter, and wires its
 * see_all text view so that a tap calls the given listener with Unit.
 */
package io.wondrous.sns.broadcast.end.viewer.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import kotlin.Unit

import com.meetme.util.androidx.recyclerview.SingleViewAdapter

class BroadcastEndViewerTopGiftersHeaderAdapter(
    val clickListener: (Unit) -> Unit
) : SingleViewAdapter<View>(
    R.layout.sns_broadcast_end_viewer_top_gifters_header_item
) {

    /**
     * Each position reports the same view type, 3, whatever position is asked for.
     */
    override fun getItemViewType(position: Int) = 3

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): SingleViewAdapter.ViewHolder {
        val viewHolder = super.onCreateViewHolder(viewType, parent)

        // The listener is set once, when the holder is created, so it is not set again on each
        // bind.
        viewHolder.itemView.findViewById<TextView>(R.id.see_all).setOnClickListener { clickListener(Unit) }

        return viewHolder
    }
}
