/*
 * Parcelable arguments that select the guest, broadcast and mode for the guest menu sheet.
 */
package io.wondrous.sns.broadcast.guest.menu

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GuestMenuArgs(
    val broadcastId: String,
    val userParseId: String,
    val isBroadcaster: Boolean,
    val userName: String?,
    val isSingleGuestMode: Boolean,
    val isGuestBroadcaster: Boolean
): Parcelable
