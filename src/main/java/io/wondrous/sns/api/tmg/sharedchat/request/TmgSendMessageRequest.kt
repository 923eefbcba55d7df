/*
 * Gson request body with a user id, a type string, a nested text body and two nullable source
 * strings.
 */
package io.wondrous.sns.api.tmg.sharedchat.request

import com.google.gson.annotations.SerializedName

data class TmgSendMessageRequest(
    @SerializedName("userId") val userId: String,
    @SerializedName("type") val type: String,
    @SerializedName("body") val body: TmgSendMessageRequestBody,
    @SerializedName("clientSourceLocation") val clientSourceLocation: String?,
    @SerializedName("featureSource") val featureSource: String?
)
