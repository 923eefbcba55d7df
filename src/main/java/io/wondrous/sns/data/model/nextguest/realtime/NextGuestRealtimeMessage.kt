/*
 * Adds a game id to every next-guest realtime message and requires each implementor to declare its
 * channel name.
 */
package io.wondrous.sns.data.model.nextguest.realtime

import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

interface NextGuestRealtimeMessage : RealtimeMessage {

    val gameId: String

    override val channelName: String

    /**
     * Forwards to the RealtimeMessage default, so implementors that call it reuse that behaviour.
     */
    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        return super.resolveUnsupportedFeatureAction(network)
    }
}
