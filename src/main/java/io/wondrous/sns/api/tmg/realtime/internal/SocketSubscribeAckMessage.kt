/*
 * Envelope message that acknowledges a subscription by naming its topic.
 */
package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.annotations.SerializedName

data class SocketSubscribeAckMessage(
    @SerializedName("topic")
    private val topic: String
) : SocketEnvelopeMessage {

    companion object
}
