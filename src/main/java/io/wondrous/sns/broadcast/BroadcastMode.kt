/*
 * Describes how a broadcast is laid out: a default, several guests with a count, one guest whose
 * display may be large, a poll, or one of three marker states.
 */
package io.wondrous.sns.broadcast

import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay

sealed class BroadcastMode {
    object Default : BroadcastMode()
    data class MultiGuest(val guestCount: Int) : BroadcastMode()
    data class SingleGuest(
        val display: GuestDisplay
    ) : BroadcastMode() {

        val isLarge: Boolean
            get() = display == GuestDisplay.LARGE
    }

    data class Poll(val poll: io.wondrous.sns.data.model.polls.Poll) : BroadcastMode()

    object NextGuest : BroadcastMode()
    object Battle : BroadcastMode()
    object NextDate : BroadcastMode()
}
