/*
 * Real-time message reporting that a challenge's amount moved from previousAmount to
 * currentAmount. It exposes the fixed channel and type through TmgGenericRealTimeMessage and gives
 * IGNORE as its unsupported-feature action.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgChallengesProgressChangedMessage(
        @SerializedName("challengeId") val challengeId: String,
        @SerializedName("previousAmount") val previousAmount: Int,
        @SerializedName("currentAmount") val currentAmount: Int
) : TmgGenericRealTimeMessage {
    /**
     * Uses the same "challenges" channel as TmgChallengeCompletedMessage, so both messages share
     * one topic.
     */
    private val topic = "challenges"
    private val messageType = MessageType.CHALLENGES_PROGRESS_CHANGED
    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    override val channelName get() = topic
    override val type get() = messageType
}
