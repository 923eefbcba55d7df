/*
 * Gson-mapped snapshot of a running battle, identified by tag and battle id, with its timing and
 * the competing streamers. Winner, disqualified user and round result are nullable, so code
 * reading a status must handle each one being absent, as before a battle has an outcome.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.battles.model.TmgBattler

/**
 * timeRemaining is an Int while battleEndTime is a Long, so the two are read from separate JSON
 * fields.
 */
data class TmgBattleStatusMessage(

        @SerializedName("tag") val tag: String,
        @SerializedName("battleId") val battleId: String,
        @SerializedName("timeRemaining") val timeRemaining: Int,
        @SerializedName("battleEndTime") val battleEndTime: Long,
        @SerializedName("streamers") val streamers: List<TmgBattler>,
        @SerializedName("winnerId") val winnerId: String? = null,
        @SerializedName("disqualifiedUserId") val disqualifiedUserId: String? = null,
        @SerializedName("roundResult") val roundResult: String? = null
) : TmgBattleMessage()
