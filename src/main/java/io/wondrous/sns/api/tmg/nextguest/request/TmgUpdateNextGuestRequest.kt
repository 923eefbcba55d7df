package io.wondrous.sns.api.tmg.nextguest.request

import json.JsonKey

/**
 * This carries only the two settings. It has no broadcast or game id, so the target must be
 * supplied elsewhere.
 */
data class TmgUpdateNextGuestRequest(
        @JsonKey("roundTime") val roundTime: Int?,
        @JsonKey("allowRepeats") val allowRepeats: String?
)
