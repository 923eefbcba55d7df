/*
 * Describes a battle update on the battles realtime channel: its streamers, round start and end
 * and battle end in epoch seconds, and a rematch flag, with IGNORE as the unsupported-feature
 * action.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class BattlesBroadcastMessage(
    val battleId: String,
    val streamIds: List<BattleStreamerInfo>,
    val roundStartTimeEpochInSeconds: Long,
    val roundEndTimeEpochInSeconds: Long,
    val battleEndTimeEpochInSeconds: Long,
    val isRematch: Boolean
) : RealtimeMessage {

    override val channelName get() = "battles"

    override val type get() = MessageType.BATTLE_BROADCAST_UPDATE

    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}
