package io.wondrous.sns.api.tmg.battles.response

import json.JsonKey

/**
 * This is not a data class. channel maps to the broadcastId key, and every field defaults to null.
 */
class TmgChallengerStreamClientResponse(
    @JsonKey("broadcastId")
    val channel: String? = null,
    @JsonKey("token")
    val token: String? = null,
    @JsonKey("expiration")
    val expiration: Long? = null
)
