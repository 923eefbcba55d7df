/*
 * The userId property is written under the JSON key calleeId, and publicKey defaults to null.
 */
package io.wondrous.sns.api.tmg.videocall.request

import com.google.gson.annotations.SerializedName

data class StartCallRequest(
        @SerializedName("calleeId") private val userId: String,
        @SerializedName("publicKey") private val publicKey: String? = null
)
