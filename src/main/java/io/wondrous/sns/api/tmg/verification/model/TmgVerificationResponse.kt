/*
 * Gson model for a response that carries a single token string.
 */
package io.wondrous.sns.api.tmg.verification.model

import com.google.gson.annotations.SerializedName

data class TmgVerificationResponse(
    @SerializedName("token") private val token: String
)
