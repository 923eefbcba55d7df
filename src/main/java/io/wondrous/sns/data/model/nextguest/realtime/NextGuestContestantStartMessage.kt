/*
 * Describes a realtime event, tagged NEXT_GUEST_START_AS_CONTESTANT, that pairs a game id with the
 * contestant's data on the "nextGuest" channel.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.model.nextguest.NextGuestContestantData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestContestantStartMessage(
    override val gameId: String,
    val data: NextGuestContestantData
) : NextGuestRealtimeMessage {

    override val type = MessageType.NEXT_GUEST_START_AS_CONTESTANT
    override val channelName: String get() = "nextGuest"
    /**
     * Clients that cannot handle this feature are told to ignore the message rather than act on
     * it.
     */
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
