package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Renaming the property leaves the JSON key set by JsonKey unchanged.
 */
data class TmgDateNightHandshakeRequest(
    @JsonKey("partnerUserId") private val partnerUserId: String
)
