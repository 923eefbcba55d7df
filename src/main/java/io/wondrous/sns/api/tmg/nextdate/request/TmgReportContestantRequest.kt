package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * chatParticipantId is the only nullable field; the other three IDs are always required.
 */
data class TmgReportContestantRequest(
    @JsonKey("reportedUserNetworkId") private val reportedUserNetworkId: String,
    @JsonKey("chatParticipantId") private val chatParticipantId: String?,
    @JsonKey("streamClientId") private val streamClientId: String,
    @JsonKey("broadcastId") private val broadcastId: String,
)
