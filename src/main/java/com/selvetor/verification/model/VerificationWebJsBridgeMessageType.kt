package com.selvetor.verification.model

import serialization.SerializedKey

/**
 * Each constant's serialized name comes from SerializedKey, not the constant name.
 */
enum class VerificationWebJsBridgeMessageType {
    @SerializedKey("result")
    RESULT,
    @SerializedKey("expired_token")
    EXPIRED_TOKEN,
    @SerializedKey("load_error")
    LOAD_ERROR,
    @SerializedKey("user_cancelled")
    USER_CANCELLED
}
