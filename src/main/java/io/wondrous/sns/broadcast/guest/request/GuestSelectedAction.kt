package io.wondrous.sns.broadcast.guest.request

import io.wondrous.sns.data.model.Guest

sealed class GuestSelectedAction {
    data class AcceptGuestBroadcast(val guest: Guest) : GuestSelectedAction()
    data class ReplaceGuestBroadcast(val replacedGuest: Guest, val guest: Guest) : GuestSelectedAction()
    /**
     * Both names default to null, so a confirm action may carry neither.
     */
    data class AddGuestConfirmAction(
        val guest: Guest,
        val type: ActionType = ActionType.MULTI_GUEST_ADD_GUEST,
        val currentGuestName: String? = null,
        val newGuestName: String? = null
    ) : GuestSelectedAction()
}

/** What a confirm action asks: to replace an active guest, or to add one more guest (multi-guest). */
enum class ActionType {
    REPLACE_CONFIRMATION,
    MULTI_GUEST_ADD_GUEST
}
