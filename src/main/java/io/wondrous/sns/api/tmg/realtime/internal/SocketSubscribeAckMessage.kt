package io.wondrous.sns.api.tmg.realtime.internal

import ge.b_2

/**
 * topic is private, so only the generated data-class members read it.
 */
data class SocketSubscribeAckMessage(
    @b_2("topic")
    private val topic: String
) : SocketEnvelopeMessage {

    companion object
}
