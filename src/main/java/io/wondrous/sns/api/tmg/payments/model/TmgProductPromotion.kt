/*
 * Gson-mapped promotion data: nullable placements plus two optional Long timing values that
 * default to null for Kotlin callers.
 */
package io.wondrous.sns.api.tmg.payments.model

import com.google.gson.annotations.SerializedName

data class TmgProductPromotion(
    @SerializedName("placements") val placements: TmgPromotionPlacements?,
    @SerializedName("streamViewingWarmUpMs") val streamViewingWarmUpMs: Long? = null,
    @SerializedName("cooldownMs") val cooldownMs: Long? = null,
)
