/*
 * Gson model of a promotion award: an integer amount plus its currency string.
 */
package io.wondrous.sns.api.tmg.promotion.model

import com.google.gson.annotations.SerializedName

data class TmgPromotionAward(
    @SerializedName("amount") val amount: Int,
    @SerializedName("currency") val currency: String
)
