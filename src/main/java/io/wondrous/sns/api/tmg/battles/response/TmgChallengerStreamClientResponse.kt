/*
 * Holds stream access details from JSON; the broadcastId key lands in channel, and every field
 * defaults to null.
 */
package io.wondrous.sns.api.tmg.battles.response

import com.google.gson.annotations.SerializedName

class TmgChallengerStreamClientResponse(
    @SerializedName("broadcastId")
    val channel: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("expiration")
    val expiration: Long? = null
)
