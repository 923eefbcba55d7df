package io.wondrous.sns.profile.edit.details

import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate2

internal class ProfileEditMyDetailsAdapter(
    private val itemClickListener: OnItemClickListener,
) : RecyclerListAdapter<Item, ViewHolder>(AsyncDifferAdapterDelegate.createFactory(DiffCallback())) {

    public interface OnItemClickListener {
        fun onItemClick(item: Item): Unit
    }

    override fun createItemViewHolder(viewType: Int, parent: RecyclerView): ViewHolder {
        // Every view type gets the same two-line layout, and every holder shares
        // itemClickListener.
        return ViewHolder(parent.inflate2(R.layout.sns_material_list_item_two_lines_single, false), itemClickListener)
    }

}
