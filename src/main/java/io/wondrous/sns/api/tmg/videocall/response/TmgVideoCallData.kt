/*
 * Gson model of a video call's state, channel name, callee and caller ids and stream client ids.
 */
package io.wondrous.sns.api.tmg.videocall.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key sharedSecret is read into encryptedSharedSecret; it and publicKey are nullable with
 * null defaults.
 */
data class TmgVideoCallData(
        @SerializedName("state")
        val state: String,
        @SerializedName("channelName")
        val channelName: String,
        @SerializedName("calleeId")
        val calleeId: String,
        @SerializedName("callerId")
        val callerId: String,
        @SerializedName("streamClientId")
        val streamClientId: StreamClientId,
        @SerializedName("publicKey")
        val publicKey: String? = null,
        @SerializedName("sharedSecret")
        val encryptedSharedSecret: String? = null
)
