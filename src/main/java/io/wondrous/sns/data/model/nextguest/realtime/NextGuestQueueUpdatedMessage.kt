/*
 * Describes a realtime event, tagged NEXT_GUEST_QUEUE_UPDATE, carrying a game id and a queue count
 * for that game.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestQueueUpdatedMessage(
    override val gameId: String,
    val queueCount: Int
) : NextGuestRealtimeMessage {

    override val type = MessageType.NEXT_GUEST_QUEUE_UPDATE
    override val channelName: String get() = "nextGuest"
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
