/*
 * Gson payload of a vote count with broadcast and broadcaster IDs; votes is a plain Int with no
 * range check here.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgLoveometerRequest(
    @SerializedName("votes") private val votes: Int,
    @SerializedName("broadcastId") private val broadcastId: String,
    @SerializedName("broadcasterId") private val broadcasterId: String
)
