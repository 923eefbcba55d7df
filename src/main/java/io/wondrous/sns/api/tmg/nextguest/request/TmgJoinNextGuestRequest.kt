package io.wondrous.sns.api.tmg.nextguest.request

import json.JsonKey

/**
 * Both values are sent under these exact JSON keys; gameId uses the same key that
 * TmgStartNextGuestResponse returns.
 */
data class TmgJoinNextGuestRequest(
        @JsonKey("gameId") val gameId: String,
        @JsonKey("streamClientId") val streamClientId: String
)
