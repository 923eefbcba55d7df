/*
 * Gson model for one consumable product entry: its ids, name, nested ConsumablesDetails,
 * categories, and separate purchase and exchange costs.
 */
package io.wondrous.sns.api.tmg.economy.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.payments.model.TmgProductCost

/**
 * requiresAny defaults to an empty list, but purchasable has no default, so Kotlin callers must
 * supply it.
 */
data class ConsumablesResponseItem(
    @SerializedName("productSku") val productSku: String,
    @SerializedName("productId") val productId: String,
    @SerializedName("name") val name: String,
    @SerializedName("details") val details: ConsumablesDetails,
    @SerializedName("categories") val categories: List<String>,
    @SerializedName("purchase") val purchase: TmgProductCost,
    @SerializedName("exchange") val exchange: TmgProductCost,
    @SerializedName("requiresAny") val requiresAny: List<String> = emptyList(),
    @SerializedName("purchasable") val purchasable: Boolean
)
