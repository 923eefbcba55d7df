/*
 * Holds one battle as Gson reads it from JSON, each key bound by @SerializedName to the property
 * of the same name; winnerId, roundStartTime and roundEndTime may be null, and streamers lists
 * TmgBattleStreamer entries.
 */
package io.wondrous.sns.api.tmg.battles.model

import com.google.gson.annotations.SerializedName

data class TmgSnsBattle(
    @SerializedName("battleId")
    val battleId: String,
    @SerializedName("tag")
    val tag: String,
    @SerializedName("winnerId")
    val winnerId: String?,
    @SerializedName("state")
    val state: String,
    @SerializedName("roundDurationSeconds")
    val roundDurationSeconds: Int,
    @SerializedName("timeRemainingPillDurationSeconds")
    val timeRemainingPillDurationSeconds: Int,
    @SerializedName("cooldownSeconds")
    val cooldownSeconds: Int,
    @SerializedName("roundStartTime")
    val roundStartTime: Long?,
    @SerializedName("roundEndTime")
    val roundEndTime: Long?,
    @SerializedName("streamers")
    val streamers: List<TmgBattleStreamer>
)
