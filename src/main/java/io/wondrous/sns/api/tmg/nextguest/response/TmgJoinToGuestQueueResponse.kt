package io.wondrous.sns.api.tmg.nextguest.response

import json.JsonKey

/**
 * The position is returned as a plain Int with no nullability, so the key must be present.
 */
data class TmgJoinToGuestQueueResponse(
        @JsonKey("positionInQueue") val positionInQueue: Int
)
