package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.model.battles.BattleChallengeCancelledMessage
import realtime.BaseMessage

/**
 * Realtime payload carrying only the id of the cancelled challenge.
 */
data class TmgBattleChallengeCancelledMessage(

    @SerializedName("challengeId")
    override val challengeId: String

) : BaseMessage(), BattleChallengeCancelledMessage
