package io.wondrous.sns.api.tmg.topfans

import com.google.gson.annotations.SerializedName

/**
 * A fan of a battling streamer, with the score the fan brought in.
 */
data class TmgTopFan(
    @SerializedName("userId") val userId: String,
    @SerializedName("score") val score: Long = 0,
    @SerializedName("levelProgressPoints") val levelProgressPoints: Long = 0
)
