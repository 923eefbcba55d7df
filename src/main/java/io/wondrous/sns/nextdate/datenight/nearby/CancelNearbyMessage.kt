/*
 * Payload that cancels the session named by sessionId; its type is "cancel".
 */
package io.wondrous.sns.nextdate.datenight.nearby

import com.google.gson.annotations.SerializedName

data class CancelNearbyMessage(
    @SerializedName("sessionId") val sessionId: String,
) : NearbyMessage {
    override val type: String
        get() = "cancel"
}
