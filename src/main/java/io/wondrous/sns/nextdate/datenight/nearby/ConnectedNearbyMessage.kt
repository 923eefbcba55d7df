/*
 * Payload for a connection within a session, with claim and initiator ids; the JSON key
 * "initiator" fills initiatorId.
 */
package io.wondrous.sns.nextdate.datenight.nearby

import com.google.gson.annotations.SerializedName

data class ConnectedNearbyMessage(
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("claimId") val claimId: String,
    @SerializedName("initiator") val initiatorId: String
) : NearbyMessage {
    override val type: String
        get() = "connected"
}
