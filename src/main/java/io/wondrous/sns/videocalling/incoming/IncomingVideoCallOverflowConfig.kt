/*
 * Parcelable caller name and flags that decide which overflow items show and the block item's
 * title.
 */
package io.wondrous.sns.videocalling.incoming

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IncomingVideoCallOverflowConfig(
    val firstName: String?,
    val disableOptionEnabled: Boolean,
    val optOutOptionEnabled: Boolean
) : Parcelable
