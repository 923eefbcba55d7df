/*
 * Describes a per-user realtime event, tagged NEXT_GUEST_FAVORITE_UPDATE_PERSONAL, reporting
 * whether the game is now a favorite.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class NextGuestFavoriteUpdatedPersonalMessage(
    override val gameId: String,
    val isFavorite: Boolean
) : NextGuestRealtimeMessage {

    override val type: MessageType = MessageType.NEXT_GUEST_FAVORITE_UPDATE_PERSONAL
    override val channelName: String get() = "nextGuest"
    /**
     * Fixed to IGNORE, so an unsupported client drops this update; resolution goes through the
     * inherited default below.
     */
    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super<NextGuestRealtimeMessage>.resolveUnsupportedFeatureAction(network)
    }
}
