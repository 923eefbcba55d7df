package com.selvetor.verification.model

import serialization.SerializedKey

/**
 * SerializedKey fixes the serialized field names as type and payload.
 */
data class VerificationWebJsBridgeMessage(
    @SerializedKey("type")
    val type: VerificationWebJsBridgeMessageType,
    @SerializedKey("payload")
    val payload: VerificationWebJsBridgeMessagePayload
)
