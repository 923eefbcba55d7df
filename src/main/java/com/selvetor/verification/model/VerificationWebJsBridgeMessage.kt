/*
 * Models a Gson-mapped JS bridge message that pairs a message type with its payload under the JSON
 * keys type and payload.
 */
package com.selvetor.verification.model

import com.google.gson.annotations.SerializedName

data class VerificationWebJsBridgeMessage(
    @SerializedName("type")
    val type: VerificationWebJsBridgeMessageType,
    @SerializedName("payload")
    val payload: VerificationWebJsBridgeMessagePayload
)
