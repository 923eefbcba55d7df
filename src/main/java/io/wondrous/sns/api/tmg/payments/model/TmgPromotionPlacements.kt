/*
 * Gson-mapped set of promotion placements, each under its own JSON key and each nullable.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

/**
 * singleItemRechargeMenu and modal share the TmgPromotionPlacement shape, while both tooltips use
 * TmgTooltipInfo and rechargeMenu has its own type.
 */
data class TmgPromotionPlacements(
    @SerializedName("rechargeMenu") val rechargeMenu: TmgRechargeMenuPromotion?,
    @SerializedName("singleItemRechargeMenu") val singleItemRechargeMenu: TmgPromotionPlacement?,
    @SerializedName("modal") val modal: TmgPromotionPlacement?,
    @SerializedName("inStreamTooltip") val inStreamTooltip: TmgTooltipInfo?,
    @SerializedName("giftMenuTooltip") val giftMenuTooltip: TmgTooltipInfo?,
)
