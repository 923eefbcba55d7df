package io.wondrous.sns.api.tmg.realtime.internal

import ge.b_2
import io.wondrous.sns.api.tmg.realtime.TopicEvent

/**
 * message may be null, so a topic message can arrive with no event.
 */
data class SocketTopicMessage(
    @b_2("topic")
    val topic: String,

    @b_2("message")
    val message: TopicEvent? = null
) : SocketEnvelopeMessage {

    companion object
}
