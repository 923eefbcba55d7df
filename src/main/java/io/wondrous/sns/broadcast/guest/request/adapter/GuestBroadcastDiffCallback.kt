/*
 * Tells the async list differ how to match guest rows: the same user ID means the same row, and
 * only the name, avatar and mute state decide whether that row must be redrawn.
 */
package io.wondrous.sns.broadcast.guest.request.adapter

import androidx.recyclerview.widget.DiffUtil
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.util.extensions.letBoth

internal class GuestBroadcastDiffCallback : DiffUtil.ItemCallback<Guest>() {
    override fun areItemsTheSame(oldItem: Guest, newItem: Guest): Boolean {
        return oldItem.user.userId == newItem.user.userId
    }

    override fun areContentsTheSame(oldItem: Guest, newItem: Guest): Boolean {
        val sameUserDetails = letBoth(oldItem.user, newItem.user) { oldUserDetails, newUserDetails ->
            oldUserDetails.fullName == newUserDetails.fullName
                    && oldUserDetails.avatarUrl == newUserDetails.avatarUrl
        }

        // A null result from letBoth counts as changed content.
        return (sameUserDetails ?: false)
                && oldItem.isMuted == newItem.isMuted
    }
}
