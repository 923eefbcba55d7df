/*
 * One chat message from the API; body is kept as raw JSON whose shape depends on type, and the
 * timestamp is in seconds.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

@Suppress("DataClassPrivateConstructor")
data class TmgSharedChatMessage(
    @SerializedName("id") val id: String,
    @SerializedName("senderId") val senderId: String,
    @SerializedName("timestamp") val timeStampInSeconds: Long,
    @SerializedName("type") val type: TmgSharedMessageType,
    @SerializedName("body") val body: JsonElement
) {

}
