package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * All three fields are non-null, so every gift names card, recipient and participant.
 */
data class TmgDateNightSendGiftRequest(
    @JsonKey("cardId") private val cardId: String,
    @JsonKey("recipientEmail") private val recipientEmail: String,
    @JsonKey("participantUserNetworkId") private val participantUserNetworkId: String
)
