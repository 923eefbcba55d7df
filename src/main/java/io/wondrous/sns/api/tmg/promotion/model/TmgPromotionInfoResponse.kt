/*
 * Gson model of a promotion response: a status string plus requirements and award, both nullable
 * and defaulting to null in the constructor.
 */
package io.wondrous.sns.api.tmg.promotion.model

import com.google.gson.annotations.SerializedName

data class TmgPromotionInfoResponse(
    @SerializedName("status") val status: String,
    @SerializedName("requirements") val requirements: List<TmgPromotionRequirements>? = null,
    @SerializedName("award") val award: TmgPromotionAward? = null
)
