package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Both IDs are required, so a broadcast and a game always travel together.
 */
data class TmgAcceptRoundNextDateRequest(
    @JsonKey("broadcastId") private val broadcastId: String,
    @JsonKey("gameId") private val gameId: String
)
