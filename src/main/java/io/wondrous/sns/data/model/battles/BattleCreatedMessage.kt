/*
 * Realtime message announcing a created battle, always routed on the fixed "battles" channel. The
 * unsupported-feature action defaults to IGNORE, but callers may pass another.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class BattleCreatedMessage(
    val battle: SnsBattle,
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
) : RealtimeMessage {
    val topic = "battles"

    override val channelName: String
        get() = topic

    override val type: MessageType = MessageType.BATTLE_CREATED
}
