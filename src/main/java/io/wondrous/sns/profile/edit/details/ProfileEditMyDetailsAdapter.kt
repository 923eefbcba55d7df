/*
 * RecyclerView adapter for my-details rows, built on a differ delegate from DiffCallback; it
 * creates the same two-line item layout for every row type.
 */
package io.wondrous.sns.profile.edit.details

import android.view.ViewGroup
import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate

internal class ProfileEditMyDetailsAdapter(
    private val itemClickListener: OnItemClickListener,
) : RecyclerListAdapter<Item, ViewHolder>(AsyncDifferAdapterDelegate.createFactory(DiffCallback())) {

    /**
     * Receives row taps; the one listener is passed to every ViewHolder created.
     */
    public interface OnItemClickListener {
        fun onItemClick(item: Item): Unit
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is ignored, so every row type shares this layout and holder.
        return ViewHolder(parent.inflate(R.layout.sns_material_list_item_two_lines_single, false), itemClickListener)
    }

}
