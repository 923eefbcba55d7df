/*
 * Realtime rematch-status update published on the "battles" channel. Its unsupported-feature
 * action is a body property fixed at IGNORE, so copy cannot change it and equals ignores it.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class BattleRematchMessage(
    val status: BattleRematchStatus
) : RealtimeMessage {

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    val topic = "battles"

    override val channelName: String
        get() = topic

    override val type: MessageType = MessageType.BATTLE_REMATCH
}
