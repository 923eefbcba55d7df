/*
 * Gson body for creating a poll on a broadcast; property diamonds is serialized as
 * diamondsPerVote, and duration defaults to null.
 */
package io.wondrous.sns.api.tmg.polls.request

import com.google.gson.annotations.SerializedName

data class CreatePollRequest(
    @SerializedName("broadcastId")
    val broadcastId: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("options")
    val options: List<String>,
    @SerializedName("diamondsPerVote")
    val diamonds: Float?,
    @SerializedName("duration")
    val duration: Long? = null
)
