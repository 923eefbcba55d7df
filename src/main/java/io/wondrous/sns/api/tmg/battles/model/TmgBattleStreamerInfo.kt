/*
 * Maps a battle streamer's user, the stream client ids used during and before the battle, and
 * lifetime diamonds held as a Long.
 */
package io.wondrous.sns.api.tmg.battles.model

import com.google.gson.annotations.SerializedName

data class TmgBattleStreamerInfo(
    @SerializedName("userId") val userId: String,
    @SerializedName("battleStreamClientId") val battleStreamClientId: String,
    @SerializedName("originalStreamClientId") val originalStreamClientId: String,
    @SerializedName("lifetimeDiamondsEarned") val lifetimeDiamondsEarned: Long = 0
)
