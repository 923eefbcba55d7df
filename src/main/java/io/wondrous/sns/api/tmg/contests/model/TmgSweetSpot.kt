package io.wondrous.sns.api.tmg.contests.model

import json.JsonKey

/**
 * Sweet-spot placements; nothing here orders, bounds or deduplicates the listed positions.
 */
data class TmgSweetSpot(
    @JsonKey("enabled") val enabled: Boolean,
    @JsonKey("places") val places: List<Place>
) {

    data class Place(
        @JsonKey("position") val position: Int
    )
}
