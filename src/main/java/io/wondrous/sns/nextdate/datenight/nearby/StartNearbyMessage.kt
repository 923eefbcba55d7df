/*
 * Payload that opens a session: the JSON keys "id", "claimId" and "time" fill networkUserId,
 * claimId and startTime, and its type is "start".
 */
package io.wondrous.sns.nextdate.datenight.nearby

import com.google.gson.annotations.SerializedName

data class StartNearbyMessage(
    @SerializedName("id") val networkUserId: String,
    @SerializedName("claimId") val claimId: String,
    @SerializedName("time") val startTime: Long
) : NearbyMessage {
    override val type: String
        get() = "start"
}
