package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Here unsupportedFeatureAction is a constructor argument defaulting to IGNORE, so callers can pass
 * another action.
 */
data class BattleEndMessage(
    val battleId: String,
    val reason: BattleEndReason,
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
) : RealtimeMessage {
    val topic = "battles"

    override val channelName: String
        get() = topic

    override val type: MessageType = MessageType.BATTLE_ENDED
}
