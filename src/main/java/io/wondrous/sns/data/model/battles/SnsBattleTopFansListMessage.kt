/*
 * Carries the top fans of one broadcast within a battle on the battles realtime channel, exposing
 * them through TopFansProvider so code that reads fan lists can take this message directly.
 */
package io.wondrous.sns.data.model.battles

import io.wondrous.sns.data.model.SnsTopFan
import io.wondrous.sns.data.model.TopFansProvider
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class SnsBattleTopFansListMessage(
    val battleId: String,
    val broadcastId: String,
    override val fans: List<SnsTopFan>
) : RealtimeMessage, TopFansProvider {

    override val channelName get() = "battles"

    override val type get() = MessageType.BATTLE_TOP_FANS

    override val unsupportedFeatureAction get() = UnsupportedFeatureAction.IGNORE
}
