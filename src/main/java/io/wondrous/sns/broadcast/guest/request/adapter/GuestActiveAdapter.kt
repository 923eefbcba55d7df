/*
 * Shows the guests currently on the broadcast as rows that extend the shared guest row with a
 * remove button and an optional mute toggle. The view holder wires its click handlers once, in
 * init, and reads the bound guest only when a click happens, so a recycled holder reports the
 * guest it currently shows and a click before the first bind does nothing. Binding first fills the
 * common fields through the base holder, then shows or hides the mute button by muteVisible and
 * sets its icon from the guest's mute state.
 */
package io.wondrous.sns.broadcast.guest.request.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.inflate

class GuestActiveAdapter(private val imageLoader: ImageLoader, private val clickListener: OnItemClickListener): GuestBaseAdapter(
        R.layout.sns_guest_request_active_item, imageLoader) {

    /**
     * Read on each bind, so changing it affects only rows bound afterwards.
     */
    var muteVisible = false

    override fun createItemViewHolder(viewType: Int, parent: ViewGroup): ItemViewHolder {
        return ViewHolder(parent.inflate(layoutId, false), imageLoader)
    }

    inner class ViewHolder(view: View, imageLoader: ImageLoader): ItemViewHolder(view, imageLoader) {
        val muteButton: ImageView = itemView.findViewById(R.id.sns_guest_mute_btn)
        init {
            itemView.setOnClickListener {
                item?.let { clickListener.onUserClick(it.user.userId) }
            }
            itemView.findViewById<View>(R.id.sns_guest_remove_btn).setOnClickListener {
                item?.let { clickListener.onRemoveClick(it) }
            }
            muteButton.setOnClickListener {
                item?.let { clickListener.onMuteClick(it) }
            }
        }

        override fun bind(item: Guest, position: Int, payloads: List<Any>) {
            super.bind(item, position, payloads)
            muteButton.applyFlag(muteVisible)
            if (muteVisible) {
                // Level 1 for a muted guest and 0 otherwise, so the button's drawable level
                // selects which mute icon shows.
                muteButton.setImageLevel(
                    if (item.isMuted) 1
                    else 0
                )
            }
        }
    }

    interface OnItemClickListener {
        fun onUserClick(userId: String)
        fun onRemoveClick(guest: Guest)
        fun onMuteClick(guest: Guest)
    }
}
