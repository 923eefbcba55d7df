/*
 * Gson model of a cancelled-challenge realtime message, which exposes its challengeId through
 * BattleChallengeCancelledMessage.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.model.battles.BattleChallengeCancelledMessage

data class TmgBattleChallengeCancelledMessage(

    @SerializedName("challengeId")
    override val challengeId: String

) : TmgBattleMessage(), BattleChallengeCancelledMessage
