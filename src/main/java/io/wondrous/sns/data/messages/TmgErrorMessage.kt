/*
 * Turns a failure into a real-time message that carries the exception and a type chosen by the
 * caller. It has no JSON annotations, so it is built in code.
 */
package io.wondrous.sns.data.messages

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgErrorMessage(
    val error: Exception,
    override val type: MessageType
) : TmgGenericRealTimeMessage {
    val application = "unknown"

    val incompatibleAction = UnsupportedFeatureAction.IGNORE

    /**
     * The channel comes from application, which is fixed to "unknown", so every error message
     * reports that channel.
     */
    override val channelName: String
        get() = application

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

}
