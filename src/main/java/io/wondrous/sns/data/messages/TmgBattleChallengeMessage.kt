package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.model.battles.BattleChallengeMessage

/**
 * Realtime challenge payload. winsCount defaults to 0 when the object is built directly.
 */
data class TmgBattleChallengeMessage(

    @SerializedName("userId")
    override val userId: String,

    @SerializedName("challengeId")
    override val challengeId: String,

    @SerializedName("tag")
    override val tag: String,

    @SerializedName("roundDurationSeconds")
    override val roundDurationSeconds: Int,

    @SerializedName("winsCount")
    override val winsCount: Int = 0

) : TmgBattleMessage(), BattleChallengeMessage
