/*
 * Gson model of a user's most recent broadcast; the JSON id maps to broadcastId, with updatedAt
 * and isActive required.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.annotations.SerializedName

data class TmgMostRecentBroadcast(
    @SerializedName("id")
    val broadcastId: String,
    @SerializedName("updatedAt")
    val updatedAt: Long,
    @SerializedName("isActive")
    val isActive: Boolean
)
