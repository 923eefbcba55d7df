/*
 * Both fields are nullable and default to null, so a key missing from the JSON leaves that field
 * null.
 */
package io.wondrous.sns.api.tmg.shoutouts.response

import com.google.gson.annotations.SerializedName

data class ShoutoutSendResponse(
    @field:SerializedName("shoutoutId") val shoutoutId: String? = null,
    @field:SerializedName("productId") val productId: String? = null
)
