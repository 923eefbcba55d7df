/*
 * Gson-mapped top-fans list for one broadcast inside a battle, keyed by both battle id and
 * broadcast id.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.topfans.TmgTopFan

data class TmgBattleTopFansListMessage(
        @SerializedName("battleId") val battleId: String,
        @SerializedName("broadcastId") val broadcastId: String,
        @SerializedName("topFans") val topFans: List<TmgTopFan>
) : TmgBattleMessage()
