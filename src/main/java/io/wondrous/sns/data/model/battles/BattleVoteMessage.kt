/*
 * Carries a vote event on the battles realtime channel: voter, vote, optional winner id and
 * per-user totals.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class BattleVoteMessage(
        val userId: String,
        val voterId: String,
        val vote: BattleVote,
        val winningId: String?,
        val voteTotals: List<VoteTotal>
) : RealtimeMessage {

    /**
     * Construction throws IllegalArgumentException unless voteTotals has exactly two entries, so
     * callers must supply both.
     */
    init {
        // Exactly two battlers are expected
        require(voteTotals.size == 2)
    }

    override val type get() = MessageType.BATTLE_VOTE

    override val channelName get() = "battles"

    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}
