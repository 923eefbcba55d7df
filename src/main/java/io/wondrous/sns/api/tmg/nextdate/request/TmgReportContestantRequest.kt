/*
 * Gson payload naming a reported user by network ID, with stream client and broadcast IDs.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

/**
 * Only chatParticipantId is nullable; the other three strings must be supplied.
 */
data class TmgReportContestantRequest(
    @SerializedName("reportedUserNetworkId") private val reportedUserNetworkId: String,
    @SerializedName("chatParticipantId") private val chatParticipantId: String?,
    @SerializedName("streamClientId") private val streamClientId: String,
    @SerializedName("broadcastId") private val broadcastId: String,
)
