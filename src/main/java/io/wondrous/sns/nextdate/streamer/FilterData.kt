/*
 * Holds one set of filter choices as mutable properties, passable as a Parcelable.
 */
package io.wondrous.sns.nextdate.streamer

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FilterData(var gender: String, var peopleCloseInAge: Boolean, var peopleNearMe: Boolean, var roundTime: Int, var isBlindDateEnabled: Boolean): Parcelable
