package io.wondrous.sns.api.tmg.nextguest.request

import json.JsonKey

/**
 * roundTime and allowRepeats are nullable, and allowRepeats is sent as a String, not a Boolean.
 */
data class TmgStartNextGuestRequest(
        @JsonKey("broadcastId") val broadcastId: String,
        @JsonKey("roundTime") val roundTime: Int?,
        @JsonKey("allowRepeats") val allowRepeats: String?
)
