/*
 * Describes a realtime event, tagged NEXT_GUEST_END_AS_CONTESTANT, carrying the game, user network
 * id, stream client id and end reason. As a data class, its equality and copy cover only these
 * four constructor values, never the fixed type or channel.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.model.nextdate.NextDateContestantEndReason
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestContestantEndMessage(
    override val gameId: String,
    @TmgUserId val userNetworkId: String,
    val streamClientId: Int,
    val reason: NextDateContestantEndReason
) : NextGuestRealtimeMessage {

    override val type = MessageType.NEXT_GUEST_END_AS_CONTESTANT
    override val channelName: String get() = "nextGuest"
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    /**
     * Adds no logic; the result is whatever the interface's inherited default gives for network.
     */
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
