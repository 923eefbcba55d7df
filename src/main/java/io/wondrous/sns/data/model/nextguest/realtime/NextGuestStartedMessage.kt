/*
 * Describes the realtime event for a started next-guest game, tagged NEXT_GUEST_GAME_STARTED,
 * carrying the game data. Unlike the sibling messages, it takes its unsupported-feature action
 * from the sender rather than fixing it to IGNORE.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.model.nextguest.NextGuestGameData
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestStartedMessage(
    override val gameId: String,
    val nextGuestGameData: NextGuestGameData,
    val incompatibleAction: UnsupportedFeatureAction
) : NextGuestRealtimeMessage {

    override val type = MessageType.NEXT_GUEST_GAME_STARTED
    override val channelName: String get() = "nextGuest"
    /**
     * Returns the constructor value, so each message can choose how unsupported clients react.
     */
    override val unsupportedFeatureAction get() = incompatibleAction
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
