/*
 * Gson model of one product granted by a redeemed claim code: its details, name and award.
 */
package io.wondrous.sns.api.tmg.claimcode.model

import com.google.gson.annotations.SerializedName

data class TmgClaimCodeProduct(
    @SerializedName("details") val details: TmgClaimCodeProductDetails,
    @SerializedName("name") val name: String,
    @SerializedName("award") val award: TmgClaimCodeAward
)
