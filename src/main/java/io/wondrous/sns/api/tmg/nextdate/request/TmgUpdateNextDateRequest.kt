package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Same filter fields as the start request minus broadcastId; gender and roundTime may be null.
 */
data class TmgUpdateNextDateRequest(
    @JsonKey("ageFilterEnabled") private val ageFilterEnabled: Boolean,
    @JsonKey("locationFilterEnabled") private val locationFilterEnabled: Boolean,
    @JsonKey("gender") private val gender: String?,
    @JsonKey("roundTime") private val roundTime: Int?,
    @JsonKey("blindDateModeEnabled") private val blindDateModeEnabled: Boolean,
)
