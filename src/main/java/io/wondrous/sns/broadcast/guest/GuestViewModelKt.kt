@file:JvmName("GuestViewModelKt")

package io.wondrous.sns.broadcast.guest

import io.wondrous.sns.data.model.Guest

/**
 * Only Loading and Broadcasting carry a guest; other statuses give null.
 */
fun getUser(status: GuestContentStatus): Guest? {
    if (status is GuestContentStatus.Loading) {
        return status.guestData
    } else if (status is GuestContentStatus.Broadcasting) {
        return status.guestData
    } else {
        return null
    }
}

/**
 * Returns the guest's tmgUserId, or null for statuses without a guest.
 */
fun getUserName(status: GuestContentStatus): String? {
    if (status is GuestContentStatus.Loading) {
        return status.guestData.user.tmgUserId
    } else if (status is GuestContentStatus.Broadcasting) {
        return status.guestData.user.tmgUserId
    } else {
        return null
    }
}

fun getPosition(status: GuestContentStatus): Int {
    return when (status) {
        is GuestContentStatus.Loading -> status.guestData.position
        is GuestContentStatus.Broadcasting -> status.guestData.position
        is GuestContentStatus.ActiveBroadcastEnded -> status.position
        is GuestContentStatus.Empty -> status.position
    }
}

/**
 * Statuses without a guest use their streamUid here.
 */
fun getUserId(status: GuestContentStatus): Int {
    return when (status) {
        is GuestContentStatus.Loading -> parseUserId(status.guestData)
        is GuestContentStatus.Broadcasting -> parseUserId(status.guestData)
        is GuestContentStatus.ActiveBroadcastEnded -> status.streamUid
        is GuestContentStatus.Empty -> status.streamUid
    }
}

/**
 * Gives -1 when the guest or its userId is null; toInt keeps the low 32 bits, so 4294967297
 * becomes 1.
 */
fun parseUserId(guest: Guest?): Int = guest?.userId?.toLong()?.toInt() ?: -1
