/*
 * Lists guests that can be replaced, using the shared guest row with a replace button. Click
 * listeners are set once for each created holder; a row tap reads the bound guest at click time
 * and is ignored before binding.
 */
package io.wondrous.sns.broadcast.guest.request.adapter

import android.view.View
import android.view.ViewGroup
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader

internal class GuestReplaceAdapter(imageLoader: ImageLoader, private val clickListener: OnItemClickListener)
    : GuestBaseAdapter(R.layout.sns_guest_request_replace_item, imageLoader) {

    override fun createItemViewHolder(viewType: Int, parent: ViewGroup): ItemViewHolder {
        val holder = super.createItemViewHolder(viewType, parent)
        holder.itemView.setOnClickListener {
            holder.item?.let { clickListener.onUserClick(it.user.userId) }
        }
        holder.itemView.findViewById<View>(R.id.sns_guest_replace_btn).setOnClickListener {
            // Sends the holder's adapter position rather than the guest; RecyclerView reports
            // NO_POSITION (-1) when the holder has no current position, so the listener must map
            // the index against its own list.
            clickListener.onReplaceClick(holder.adapterPosition)
        }
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemViewHolder(viewType, parent)
    }

    interface OnItemClickListener {
        fun onUserClick(userId: String)
        fun onReplaceClick(position: Int)
    }
}
