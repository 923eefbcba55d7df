/*
 * Gson model of one catalog entry, tying a product id and SKU to its challenge details, end time,
 * category names, purchase and exchange costs, and the identifiers listed under requiresAny.
 */
package io.wondrous.sns.api.tmg.challenges.catalog

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

data class TmgChallenge(
    @SerializedName("productId") val productId: String,
    @SerializedName("productSku") val productSku: String,
    @SerializedName("name") val name: String,
    @SerializedName("details") val details: TmgChallengeDetails,
    @SerializedName("categories") val categories: List<String>,
    @SerializedName("availability") val availability: TmgChallengeAvailability,
    @SerializedName("purchase") val purchase: TmgProductCost,
    @SerializedName("exchange") val exchange: TmgProductCost,
    @SerializedName("requiresAny") val requiresAny: List<String> = listOf()
)
