/*
 * Lists battle tags as hashtag labels and keeps at most one of them selected. A click on an
 * unselected row moves selectedPosition and rebinds the old and new rows so onBindViewHolder
 * updates their selected state. It then reports the tag to the listener.
 */
package io.wondrous.sns.battles.tags

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.battles.SnsTag

class BattlesTagAdapter(var mListener: BattlesTagAdapterListener?) : BaseListAdapter<SnsTag, BattlesTagViewHolder>() {

    /**
     * Starts at NO_POSITION, so nothing is selected until the first click.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    private var recyclerView: RecyclerView? = null

    interface BattlesTagAdapterListener {
        fun onTagSelected(tag: SnsTag?)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): BattlesTagViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sns_battle_tag_item, parent, false)
        view.setOnClickListener {
            val position = recyclerView?.getChildLayoutPosition(it) ?: RecyclerView.NO_POSITION
            // Clicking the tag that is already selected does nothing, so the selection can be
            // changed but never cleared.
            if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                val prevSelectedPos = selectedPosition
                selectedPosition = position

                // Example: with row 2 selected, a click on row 5 rebinds rows 2 and 5, turning 2
                // off and 5 on.
                notifyItemChanged(prevSelectedPos)
                notifyItemChanged(selectedPosition)

                mListener?.onTagSelected(getItem(position))
            }
        }
        return BattlesTagViewHolder(view)
    }

    override fun onBindViewHolder(holder: BattlesTagViewHolder, position: Int) {
        holder.tagView.text = holder.tagView.resources.getString(R.string.sns_battle_hashtag, getItem(position).name)
        holder.tagView.isSelected = selectedPosition == position
    }
}
