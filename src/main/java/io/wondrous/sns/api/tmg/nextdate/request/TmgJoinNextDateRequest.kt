package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * blindModeActivated is nullable, so callers may leave the blind-mode choice unset.
 */
data class TmgJoinNextDateRequest(
    @JsonKey("gameId") private val gameId: String,
    @JsonKey("streamClientId") private val streamClientId: String,
    @JsonKey("blindModeActivated") private val blindModeActivated: Boolean?,
)
