/*
 * Parcelable response pairing a gift id with the GiftValue it exchanged for.
 */
package io.wondrous.sns.data.model.videocall

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoCallGiftResponse(
    val id: String,
    val exchange: GiftValue
) : Parcelable
