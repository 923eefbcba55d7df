/*
 * Parcelable next-guest host settings that default to 90-second rounds and the "nobody" repeat
 * string; both var fields stay mutable.
 */
package io.wondrous.sns.data.model.nextguest

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NextGuestHostSettings(
    val roundTimeEnabled: Boolean = false,
    var roundTimeInSec: Int = 90,
    val allowRepeatsEnabled: Boolean = false,
    var allowRepeats: String = NextGuestAllowRepeats.NOBODY.apiValue
) : Parcelable
