/*
 * Realtime message that reports a live bonus with its status, reward amount and a nullable list of
 * currency balances. It is typed PROMOTIONS_LIVE_BONUS and carried on the promotions channel.
 */
package io.wondrous.sns.data.model.promotion

import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class PromotionsLiveBonusMessage(
        val status: PromotionStatus,
        val rewardAmount: Int,
        val balances: List<CurrencyBalance>?
) : PromotionsRealtimeMessage {

    override val type = MessageType.PROMOTIONS_LIVE_BONUS

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}
