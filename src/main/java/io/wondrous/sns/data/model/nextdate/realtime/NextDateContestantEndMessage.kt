/*
 * Realtime message saying that a user's contestant turn in a next-date game ended, with the
 * network id, stream client id, reason, and the current and dated rounds.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextDateContestantEndMessage(
    val gameId: String,
    @TmgUserId val userNetworkId: String,
    val streamClientId: Int,
    val reason: NextDateContestantEndReason,
    val currentRound: Int,
    val datedRound: Int,
) : NextDateRealtimeMessage {

    override val type = MessageType.NEXT_DATE_END_AS_CONTESTANT
    /**
     * The getter returns the same channel as the other next-date messages on every read.
     */
    override val channelName get() = "nextDate"
    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}
