package io.wondrous.sns.api.tmg.nextguest.response

import json.JsonKey

/**
 * None of these fields are nullable, so the JSON must include all three keys.
 */
data class TmgClientStatusResponse(
        @JsonKey("wasParticipant") val wasParticipant: Boolean,
        @JsonKey("isFavorited") val isFavorited: Boolean,
        @JsonKey("numberInQueue") val numberInQueue: Int
)
