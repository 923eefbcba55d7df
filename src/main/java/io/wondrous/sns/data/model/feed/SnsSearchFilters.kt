/*
 * Holds mutable search filters that can travel in a Parcel; every field defaults to null, false,
 * or an empty list.
 */
package io.wondrous.sns.data.model.feed

import android.location.Location
import android.os.Parcelable
import io.wondrous.sns.data.model.Ethnicity
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the parcel code from constructor properties only, so fields added in a class
 * body would not be carried.
 */
@Parcelize
data class SnsSearchFilters(
    var gender: String? = null,
    var wantsToMeet: String? = null,
    var isNearMyAge: Boolean = false,
    var country: String? = null,
    var region: String? = null,
    var location: Location? = null,
    var isWorld: Boolean = false,
    var languages: List<String> = emptyList(),
    var ethnicities: List<Ethnicity> = emptyList()
) : Parcelable
