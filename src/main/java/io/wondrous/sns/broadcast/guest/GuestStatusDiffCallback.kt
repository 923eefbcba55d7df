/*
 * Tells DiffUtil how to match and compare two snapshots of guest content statuses when a guest
 * list changes.
 */
package io.wondrous.sns.broadcast.guest

import androidx.recyclerview.widget.DiffUtil

class GuestStatusDiffCallback(
    private val oldActiveGuests: List<GuestContentStatus>,
    private val newActiveGuests: List<GuestContentStatus>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldGuest = oldActiveGuests[oldItemPosition]
        val newGuest = newActiveGuests[newItemPosition]
        // Both the subclass and the guest must match; Empty and ActiveBroadcastEnded have a null
        // guest, so any two entries of one of those classes count as the same item whatever their
        // position.
        return oldGuest::class == newGuest::class && oldGuest.guest == newGuest.guest
    }

    /**
     * Contents are compared only by the userId.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldGuest = oldActiveGuests[oldItemPosition]
        val newGuest = newActiveGuests[newItemPosition]
        return oldGuest.userId == newGuest.userId
    }

    override fun getNewListSize() = newActiveGuests.size

    override fun getOldListSize() = oldActiveGuests.size
}
