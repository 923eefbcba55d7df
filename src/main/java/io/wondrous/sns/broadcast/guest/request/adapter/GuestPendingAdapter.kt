/*
 * Lists pending guest requests using the shared guest row with an accept button. Listeners are
 * attached once as each holder is created and read holder.item at click time, so a recycled holder
 * reports the guest it currently shows, and before the first bind clicks do nothing. A row tap
 * sends the user ID; accept sends the whole guest.
 */
package io.wondrous.sns.broadcast.guest.request.adapter

import android.view.View
import android.view.ViewGroup
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.Guest

internal class GuestPendingAdapter(imageLoader: ImageLoader, private val clickListener: OnItemClickListener)
    : GuestBaseAdapter(R.layout.sns_guest_request_pending_item, imageLoader) {

    override fun createItemViewHolder(viewType: Int, parent: ViewGroup): ItemViewHolder {
        val holder = super.createItemViewHolder(viewType, parent)
        holder.itemView.setOnClickListener {
            holder.item?.let { clickListener.onUserClick(it.user.userId) }
        }
        // The pending layout must contain this button id, or holder creation fails.
        holder.itemView.findViewById<View>(R.id.sns_guest_accept_request_btn).setOnClickListener {
            holder.item?.let { clickListener.onAcceptClick(it) }
        }
        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createItemViewHolder(viewType, parent)
    }

    interface OnItemClickListener {
        fun onUserClick(userId: String)
        fun onAcceptClick(item: Guest)
    }
}
