/*
 * Realtime round-start message on the "battles" channel, carrying the round's end time as epoch
 * seconds. Its unsupported-feature action is fixed at IGNORE in the body, so callers cannot set
 * it.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class BattleStartMessage(
    val roundEndTimeSecondsEpoch: Long
) : RealtimeMessage {

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    val topic = "battles"

    override val channelName: String
        get() = topic

    override val type: MessageType = MessageType.BATTLE_ROUND_START
}
