package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Leaving is keyed by game ID only; no broadcast ID is sent.
 */
data class TmgLeaveNextDateRequest (
    @JsonKey("gameId") private val gameId: String
)
