/*
 * Gson model of a battle broadcast realtime message. It holds the battle id, the streamers, and
 * the round and battle times as epoch seconds. The end times may be null, and isRematch defaults
 * to false when the object is built directly.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.battles.model.TmgBattleStreamerInfo

internal data class TmgBattleBroadcastMessage(
    @SerializedName("battleId")
    val battleId: String,

    @SerializedName("streamIds")
    val streamIds: List<TmgBattleStreamerInfo> = emptyList(),

    @SerializedName("roundStartTime")
    val roundStartTimeEpochInSeconds: Long,

    @SerializedName("roundEndTime")
    val roundEndTimeEpochInSeconds: Long?,

    @SerializedName("battleEndTime")
    val battleEndTimeEpochInSeconds: Long?,

    @SerializedName("isRematch")
    val isRematch: Boolean = false
) : TmgBattleMessage()
