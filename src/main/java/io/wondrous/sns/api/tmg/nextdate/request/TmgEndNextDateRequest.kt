package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Same single-field shape as the skip-line and blur-end bodies: one broadcast ID.
 */
data class TmgEndNextDateRequest(
    @JsonKey("broadcastId") private val broadcastId: String
)
