/*
 * Real-time message that reports a finished challenge by its id. It implements
 * TmgGenericRealTimeMessage with the fixed channel "challenges" and the type CHALLENGE_COMPLETED,
 * so routing never depends on the JSON payload.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Challenge completed
 */
data class TmgChallengeCompletedMessage(
        @SerializedName("challengeId") val challengeId: String
) : TmgGenericRealTimeMessage {
    private val topic = "challenges"
    private val messageType = MessageType.CHALLENGE_COMPLETED
    /**
     * IGNORE is the action this message gives when its feature is unsupported.
     */
    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    override val channelName get() = topic
    override val type get() = messageType
}
