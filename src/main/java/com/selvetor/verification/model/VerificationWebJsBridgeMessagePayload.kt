/*
 * Models a Gson-mapped bridge payload with a success flag, an error code and an error message;
 * errorCode defaults to 0 when built in Kotlin without one.
 */
package com.selvetor.verification.model

import com.google.gson.annotations.SerializedName

data class VerificationWebJsBridgeMessagePayload(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("error_code")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMessage: String
)
