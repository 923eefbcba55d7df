package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * gender and roundTime are nullable; isBlindDateModeEnabled goes out under the key
 * "blindDateModeEnabled", without "is".
 */
data class TmgStartNextDateRequest(
    @JsonKey("broadcastId") private val broadcastId: String,
    @JsonKey("ageFilterEnabled") private val ageFilterEnabled: Boolean,
    @JsonKey("locationFilterEnabled") private val locationFilterEnabled: Boolean,
    @JsonKey("gender") private val gender: String?,
    @JsonKey("roundTime") private val roundTime: Int?,
    @JsonKey("blindDateModeEnabled") private val isBlindDateModeEnabled: Boolean,
)
