/*
 * Gson model of one promotion requirement: a type string and a minimum duration held as a Long.
 */
package io.wondrous.sns.api.tmg.promotion.model

import com.google.gson.annotations.SerializedName

data class TmgPromotionRequirements(
    @SerializedName("type") val type: String,
    @SerializedName("minimumDuration") val minimumDuration: Long
)
