/*
 * Realtime status update on the "battles" channel, carrying the battle's timing, its battlers and
 * the outcome. The winner and disqualified user default to null, and roundResult defaults to
 * UNKNOWN. The unsupported-feature action is fixed at IGNORE in the body, so copy cannot change
 * it.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class BattleStatusMessage(
    val tag: String,
    val battleId: String,
    val timeRemaining: Int,
    val battleEndTime: Long,
    val battlers: List<Battler>,
    val winnerId: String? = null,
    val disqualifiedUserId: String? = null,
    val roundResult: BattlesRoundResult = BattlesRoundResult.UNKNOWN
) : RealtimeMessage {

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    val topic = "battles"

    override val channelName: String
        get() = topic

    override val type: MessageType = MessageType.BATTLE_STATUS_UPDATE
}
