package io.wondrous.sns.broadcast.guest.request

import io.wondrous.sns.data.model.Guest

sealed class GuestSelectedAction {
    data class AcceptGuestBroadcast(val guest: Guest) : GuestSelectedAction()
    data class ReplaceGuestBroadcast(val newGuest: Guest, val oldGuest: Guest) : GuestSelectedAction()
    /**
     * Both names default to null, so a confirm action may carry neither.
     */
    data class AddGuestConfirmAction(
        val type: ActionType,
        val currentGuestName: String? = null,
        val newGuestName: String? = null
    ) : GuestSelectedAction()
}
