package io.wondrous.sns.api.tmg.nextguest.response

import json.JsonKey

/**
 * The gameId returned here uses the same key that TmgJoinNextGuestRequest sends.
 */
data class TmgStartNextGuestResponse(
        @JsonKey("gameId") val gameId: String
)
