/*
 * Gson model that holds the single nonce string from a response.
 */
package io.wondrous.sns.api.tmg.devicecheck

import com.google.gson.annotations.SerializedName

data class NonceResponse(
    @SerializedName("nonce") val nonce: String
)
