/*
 * Battle vote event: who voted for whom, the current leader if any, and the running totals.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.battles.TmgBattleVote

data class TmgBattleVoteMessage(

        @SerializedName("voterId") val voterId: String,
        @SerializedName("userId") val userId: String,
        @SerializedName("vote") val vote: TmgBattleVote,
        @SerializedName("winningId") val winningId: String?,
        @SerializedName("voteTotals") val voteTotals: List<TmgVoteTotal>
) : TmgBattleMessage() {
    init {
        // Construction throws IllegalArgumentException unless voteTotals holds exactly two
        // entries; a list of three throws.
        require(voteTotals.size == 2)
    }
}
