/*
 * Holds the location filter: a list of countries and a distance in whole kilometres.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName

data class TmgLiveSearchLocation(
    @field:SerializedName("countries")
    val countries: List<String>?,
    @field:SerializedName("distanceInKm")
    val distanceInKm: Int?
)
