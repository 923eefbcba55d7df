package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Identifies the broadcast alone; no game or user ID is sent here.
 */
data class TmgBlurEndRequest(
    @JsonKey("broadcastId") private val broadcastId: String
)
