package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Carries an Int vote count plus both the broadcast's and its broadcaster's IDs.
 */
data class TmgLoveometerRequest(
    @JsonKey("votes") private val votes: Int,
    @JsonKey("broadcastId") private val broadcastId: String,
    @JsonKey("broadcasterId") private val broadcasterId: String
)
