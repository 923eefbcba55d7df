package io.wondrous.sns.data.messages

import common.Loggable
import ge.b_2
import io.wondrous.sns.data.battles.TmgBattleVote

/**
 * winningId may be null but has no default, so it must be passed.
 */
data class TmgBattleVoteMessage(

        @b_2("voterId") val voterId: String,
        @b_2("userId") val userId: String,
        @b_2("vote") val vote: TmgBattleVote,
        @b_2("winningId") val winningId: String?,
        @b_2("voteTotals") val voteTotals: List<TmgVoteTotal>
) : Loggable() {
    init {
        // Throws IllegalArgumentException on construction unless exactly two totals are given.
        require(voteTotals.size == 2)
    }
}
