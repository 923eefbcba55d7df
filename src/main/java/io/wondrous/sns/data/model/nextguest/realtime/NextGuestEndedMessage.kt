/*
 * Describes the realtime event marking a next-guest game as ended, carrying only its game id. It
 * is sent on the "nextGuest" channel and is ignored where the feature is unsupported.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestEndedMessage(
    override val gameId: String
) : NextGuestRealtimeMessage {

    override val type = MessageType.NEXT_GUEST_GAME_ENDED
    override val channelName: String get() = "nextGuest"
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
