package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Keyed by broadcast ID alone, unlike join and leave, which use game ID.
 */
data class TmgSkipLineNextDateRequest(
    @JsonKey("broadcastId") private val broadcastId: String
)
