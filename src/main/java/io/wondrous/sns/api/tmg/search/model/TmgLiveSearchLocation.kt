package io.wondrous.sns.api.tmg.search.model

import ge.b_2

/**
 * distanceInKm is an Int here, unlike the Float distanceInKm on TmgLiveSearchBroadcast.
 */
data class TmgLiveSearchLocation(
    @field:b_2("countries")
    val countries: List<String>?,
    @field:b_2("distanceInKm")
    val distanceInKm: Int?
)
