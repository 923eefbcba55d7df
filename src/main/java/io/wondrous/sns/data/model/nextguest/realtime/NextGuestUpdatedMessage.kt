/*
 * Describes the realtime event, tagged NEXT_GUEST_GAME_UPDATED, that carries the current game data
 * for a game id on the "nextGuest" channel.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.model.nextguest.NextGuestGameData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestUpdatedMessage(
    override val gameId: String,
    val nextGuestGameData: NextGuestGameData
) : NextGuestRealtimeMessage {

    /**
     * Set in the class body, so type is left out of the generated equals, hashCode and toString.
     */
    override val type = MessageType.NEXT_GUEST_GAME_UPDATED
    override val channelName: String get() = "nextGuest"
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
