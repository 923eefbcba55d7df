package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.model.battles.BattleChallengeMessage

/**
 * Realtime challenge payload, read as [BattleChallengeMessage] names it: the challenger's userId,
 * the challengeId as battleId and the tag as challengeId. wins defaults to 0 when the object is
 * built directly.
 */
data class TmgBattleChallengeMessage(

    @SerializedName("userId")
    override val challengerId: String,

    @SerializedName("challengeId")
    override val battleId: String,

    @SerializedName("tag")
    override val challengeId: String,

    @SerializedName("roundDurationSeconds")
    override val roundDurationSeconds: Int,

    @SerializedName("winsCount")
    override val wins: Int = 0

) : TmgBattleMessage(), BattleChallengeMessage
