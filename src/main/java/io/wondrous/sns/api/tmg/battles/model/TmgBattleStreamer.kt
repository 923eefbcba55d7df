/*
 * Holds one streamer's side of a battle as Gson reads it: the broadcast and stream client, counts
 * of wins, diamonds earned and votes, the profile and an optional list of top fans.
 */
package io.wondrous.sns.api.tmg.battles.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfile
import io.wondrous.sns.api.tmg.topfans.TmgTopFan

data class TmgBattleStreamer(
    @SerializedName("broadcastId") val broadcastId: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("streamClientId") val streamClientId: String?,
    @SerializedName("winsCount") val winsCount: Int = 0,
    @SerializedName("lifetimeDiamondsEarned") val lifetimeDiamondsEarned: Int = 0,
    @SerializedName("votes") val votes: Int = 0,
    @SerializedName("profile") val profile: TmgProfile,
    @SerializedName("topFans") val topFans: List<TmgTopFan>?
)
