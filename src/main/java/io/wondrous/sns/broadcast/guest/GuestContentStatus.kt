/*
 * Models the four states a guest slot can be in, so a renderer can switch on them exhaustively: an
 * empty slot with its position and stream uid, a guest still loading, a guest broadcasting on a
 * stream, and a broadcast that ended.
 */
package io.wondrous.sns.broadcast.guest

import io.wondrous.sns.data.model.Guest

sealed class GuestContentStatus {
    /**
     * Represents guest status when it's not existing in the *guests* list.
     */
    data class Empty(
        val position: Int,
        val streamUid: Int
    ) : GuestContentStatus()

    data class Loading(
        val guestData: Guest,
        val isCurrentUser: Boolean = false
    ) : GuestContentStatus()

    data class Broadcasting(
        val streamUid: Int,
        val guestData: Guest,
        val isCurrentUser: Boolean
    ) : GuestContentStatus()

    data class ActiveBroadcastEnded(
        val streamUid: Int,
        val isCurrentUser: Boolean,
        val position: Int,
        val endedByReplace: Boolean = false
    ) : GuestContentStatus()
}
