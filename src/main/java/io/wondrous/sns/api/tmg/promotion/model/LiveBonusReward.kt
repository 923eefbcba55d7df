/*
 * Gson model of a bonus reward: an integer amount plus its currency string.
 */
package io.wondrous.sns.api.tmg.promotion.model

import com.google.gson.annotations.SerializedName

data class LiveBonusReward(
    @SerializedName("amount") val amount: Int,
    @SerializedName("currency") val currency: String
)
