/*
 * Wraps a realtime message payload that has no dedicated model. Its defaults mark it as unknown
 * type, from an "unknown" channel, with an IGNORE action. Equality, hashing and toString are
 * written by hand over the message, application, type and unsupportedFeatureAction.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class UnknownMessage(
    val message: String,
    private val application: String = "unknown",
    override val type: MessageType = MessageType.UNKNOWN,
    incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : RealtimeMessage {

    /**
     * The channel name is read from the private application value, so it is "unknown" when no
     * application is passed.
     */
    override val channelName get() = application

    override val unsupportedFeatureAction: UnsupportedFeatureAction = incompatibleAction

    /**
     * Compares the same four values that hashCode mixes, so equal messages always hash alike; the
     * constructor's incompatibleAction is compared through unsupportedFeatureAction.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnknownMessage) return false

        if (message != other.message) return false
        if (application != other.application) return false
        if (type != other.type) return false
        if (unsupportedFeatureAction != other.unsupportedFeatureAction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + application.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + unsupportedFeatureAction.hashCode()
        return result
    }

    override fun toString() =
        "UnknownMessage(message=$message, application=$application, type=$type," +
            " incompatibleAction=$unsupportedFeatureAction)"

}
