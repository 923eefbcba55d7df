/*
 * A realtime message that carries a poll update, with an optional user id and diamond total.
 */
package io.wondrous.sns.data.model.polls

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class PollUpdateMessage(
    override val type: MessageType,
    val poll: Poll,
    val userId: String? = null,
    val totalDiamonds: Int? = null
) : RealtimeMessage {
    /**
     * These two values are the same for every instance; they live in the class body, so the
     * generated equals, hashCode and copy ignore them.
     */
    override val channelName = "polls"
    override val unsupportedFeatureAction = UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN
}
