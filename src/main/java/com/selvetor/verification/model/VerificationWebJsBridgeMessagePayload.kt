package com.selvetor.verification.model

import serialization.SerializedKey

/**
 * errorCode defaults to 0 in the constructor, but errorMessage must always be given.
 */
data class VerificationWebJsBridgeMessagePayload(
    @SerializedKey("success")
    val success: Boolean,
    @SerializedKey("error_code")
    val errorCode: Int = 0,
    @SerializedKey("error_msg")
    val errorMessage: String
)
