/*
 * Gson-mapped payload for a live bonus promotion: status, reward and optional balances come from
 * JSON.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance
import io.wondrous.sns.api.tmg.promotion.model.LiveBonusReward
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgPromotionsLiveBonusMessage (
    @SerializedName("status")
    val status: String,

    @SerializedName("reward")
    val reward: LiveBonusReward,

    @SerializedName("balances")
    val balances: List<TmgCurrencyBalance>?

) : TmgGenericRealTimeMessage {

    /**
     * Channel, type and action are fixed body properties rather than constructor parameters, so
     * every instance reports "promotions", PROMOTIONS_LIVE_BONUS and IGNORE.
     */
    override val channelName: String = "promotions"

    override val type: MessageType = MessageType.PROMOTIONS_LIVE_BONUS

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}
