/*
 * Lists the bridge message kinds; Gson maps the snake_case JSON strings, such as expired_token and
 * user_cancelled, to these constants.
 */
package com.selvetor.verification.model

import com.google.gson.annotations.SerializedName

enum class VerificationWebJsBridgeMessageType {
    @SerializedName("result")
    RESULT,
    @SerializedName("expired_token")
    EXPIRED_TOKEN,
    @SerializedName("load_error")
    LOAD_ERROR,
    @SerializedName("user_cancelled")
    USER_CANCELLED
}
