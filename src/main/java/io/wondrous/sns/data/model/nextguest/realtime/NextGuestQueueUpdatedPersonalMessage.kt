/*
 * Describes a per-user realtime event, tagged NEXT_GUEST_QUEUE_UPDATE_PERSONAL, that reports a
 * user's place in a game's queue.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestQueueUpdatedPersonalMessage(
    override val gameId: String,
    val numberInQueue: Int
) : NextGuestRealtimeMessage {

    override val type: MessageType = MessageType.NEXT_GUEST_QUEUE_UPDATE_PERSONAL
    override val channelName: String get() = "nextGuest"
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
