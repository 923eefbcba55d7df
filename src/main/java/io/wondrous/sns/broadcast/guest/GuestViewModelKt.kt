/*
 * Extension properties that read shared fields from each GuestContentStatus subclass. Loading and
 * Broadcasting read their guest data, while the other states give null or their own position and
 * streamUid. The when forms list all four subclasses with no else branch.
 */
@file:JvmName("GuestViewModelKt")

package io.wondrous.sns.broadcast.guest

import io.wondrous.sns.data.model.Guest

val GuestContentStatus.guest: Guest?
    get() {
        if (this is GuestContentStatus.Loading) {
            return guestData
        } else if (this is GuestContentStatus.Broadcasting) {
            return guestData
        } else {
            return null
        }
    }

/**
 * Loading and Broadcasting read tmgUserId from the guest's user; every other state gives null.
 */
val GuestContentStatus.userName: String?
    get() {
        if (this is GuestContentStatus.Loading) {
            return guestData.user.tmgUserId
        } else if (this is GuestContentStatus.Broadcasting) {
            return guestData.user.tmgUserId
        } else {
            return null
        }
    }

val GuestContentStatus.position: Int
    get() = when (this) {
        is GuestContentStatus.Loading -> guestData.position
        is GuestContentStatus.Broadcasting -> guestData.position
        is GuestContentStatus.ActiveBroadcastEnded -> position
        is GuestContentStatus.Empty -> position
    }

/**
 * For example, a Broadcasting status whose guest data has no userId gives -1 through parseUserId,
 * while Empty gives its streamUid.
 */
val GuestContentStatus.userId: Int
    get() = when (this) {
        is GuestContentStatus.Loading -> guestData.parseUserId()
        is GuestContentStatus.Broadcasting -> guestData.parseUserId()
        is GuestContentStatus.ActiveBroadcastEnded -> streamUid
        is GuestContentStatus.Empty -> streamUid
    }

/**
 * Gives -1 when the guest is null.
 */
fun Guest?.parseUserId(): Int = this?.userId?.toLong()?.toInt() ?: -1
